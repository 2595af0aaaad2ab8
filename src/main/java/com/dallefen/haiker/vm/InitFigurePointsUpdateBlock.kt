/*
 * Switches to CreateTrack state for the track's type and loads the track's id, points, type and
 * render color into the figure creator on the given map controller.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import app.map.controller.BaseMapController
import logging.Logger2

internal suspend fun MapViewModel.initFigurePointsUpdateBlock(
    track: Track,
    controller: BaseMapController
) {
    setTrackRecording(true)
    try {
        // postValue queues the change, so observers may see the new state only after createTrack
        // has already started.
        figureCreationState.postValue(CreateTrack(track.type))
        figureCreator.createTrack(
            track.id,
            track.points,
            controller,
            track.type,
            track.renderColor
        )
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
    }
    setTrackRecording(false)
}
