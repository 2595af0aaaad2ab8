/*
 * Inserts one waypoint through the figures DAO after calling setTrackRecording(true); an exception
 * is logged, shown as an incomplete-task message and followed by setTrackRecording(false).
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.WayPoint
import logging.Logger2

internal suspend fun MapViewModel.addWaypointBlock(waypoint: WayPoint) {
    try {
        setTrackRecording(true)
        figuresRepository.dao.insertWaypoints(waypoint)
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
        setTrackRecording(false)
    }
}
