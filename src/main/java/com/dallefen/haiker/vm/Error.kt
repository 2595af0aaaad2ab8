package com.dallefen.haiker.vm

/**
 * Merge failure state carrying only its message text.
 */
data class Error(val message: String) : MergeState()
