/*
 * Failure variants carrying message text: one for MergeState, one for TrackPointsState.
 */
package com.dallefen.haiker.vm

data class Error(val message: String) : MergeState()

data class ErrorState(val message: String) : TrackPointsState()
