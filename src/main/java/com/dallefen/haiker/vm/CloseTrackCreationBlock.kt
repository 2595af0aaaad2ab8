/*
 * Ends figure creation: a free-drawn track is simplified, then its points and undo history are
 * cleared, the live data is nulled and the state returns to OverviewState.
 */
package com.dallefen.haiker.vm

internal suspend fun MapViewModel.closeTrackCreationBlock() {
    val trackCreator = figureCreator
    val dataLive = trackCreator.trackLiveData
    if (trackCreator.freeDrawing) {
        trackCreator.simplifyTrack()
    }
    val data = dataLive.value
    // The live data may already be null; the safe call then skips clearing.
    data?.clearPoints()
    trackCreator.undoHistory.clear()
    dataLive.value = null
    figureCreationState.value = OverviewState
}
