package com.dallefen.haiker.vm

/**
 * What the merge screen is told: fewer than two tracks to merge, the merge done, or a failure
 * ([Error]).
 */
sealed class MergeState

object MergeConfirmState : MergeState()

object MergeDoneState : MergeState()
