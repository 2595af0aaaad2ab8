/*
 * Converts the points with the repository mapper, stores them for trackId and then closes track
 * creation.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapPoint
import logging.Logger2

internal suspend fun MapViewModel.updateTrackPointsBlock(
    trackId: String,
    points: List<MapPoint>
) {
    try {
        setTrackRecording(true)
        figuresRepository.dao.updateTrackPoints(trackId, figuresRepository.mapper.fromMapPointsList(points))
        // Runs only after the update succeeds; an exception skips it, and the catch shows an error
        // message instead.
        closeTrackCreation()
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
        setTrackRecording(false)
    }
}
