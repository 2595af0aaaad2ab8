/*
 * Sets the figure creation state to SplitState with value, so it must run on the main thread.
 */
package com.dallefen.haiker.vm

internal suspend fun MapViewModel.startTrackSplitBlock() {
    figureCreationState.value = SplitState
}
