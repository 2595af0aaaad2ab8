package com.dallefen.haiker.vm

/**
 * Track points state carrying a message to show as an error.
 */
data class ErrorState(val message: String) : TrackPointsState()
