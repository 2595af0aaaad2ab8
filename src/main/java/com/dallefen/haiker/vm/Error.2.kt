package com.dallefen.haiker.vm

/**
 * Track points state carrying a message to show as an error.
 */
data class Error(val message: String) : TrackPointsState()
