/*
 * Enters track split mode: a coroutine on the main dispatcher sets SplitState, and the track is
 * loaded into the track splitter on the given map controller.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import app.map.controller.BaseMapController
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2

internal suspend fun MapViewModel.initTrackSplitBlock(
    track: Track,
    map: BaseMapController
) {
    setTrackRecording(true)
    try {
        // launch returns at once, so SplitState may be set before or after loadTrack; this catch
        // handles only exceptions from loadTrack, not from the launched coroutine.
        viewModelScope.launch(Dispatchers.Main) {
            startTrackSplitBlock()
        }
        trackSplitter.loadTrack(track, map)
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
    }
    setTrackRecording(false)
}
