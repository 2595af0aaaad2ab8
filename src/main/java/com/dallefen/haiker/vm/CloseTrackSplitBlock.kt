/*
 * Leaves track split mode by removing each split point's map marker, emptying the points and
 * track, nulling the split live data and returning to OverviewState.
 */
package com.dallefen.haiker.vm

internal suspend fun MapViewModel.closeTrackSplitBlock() {
    val history = trackSplitter
    for (point in history.points) {
        point.marker.remove()
    }
    history.points = emptyList()
    history.track = null
    history.splitLiveData.value = null
    figureCreationState.value = OverviewState
}
