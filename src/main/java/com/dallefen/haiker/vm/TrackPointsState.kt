package com.dallefen.haiker.vm

/**
 * What the track points screen is told: a message ([ErrorState]) or that the points were saved.
 */
sealed class TrackPointsState

object TrackPointsSavedState : TrackPointsState()
