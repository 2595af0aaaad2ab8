/*
 * Deletes one waypoint through the figures DAO; a failure is logged and shown as an
 * incomplete-task message, and setTrackRecording(false) follows in both cases.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.WayPoint
import logging.Logger2

internal suspend fun MapViewModel.deleteWaypointBlock(waypoint: WayPoint) {
    try {
        setTrackRecording(true)
        figuresRepository.dao.deleteWaypoint(waypoint)
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
    }
    setTrackRecording(false)
}
