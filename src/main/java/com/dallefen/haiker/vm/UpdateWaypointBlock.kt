/*
 * Updates a waypoint through the figures DAO; on an exception it logs, shows an incomplete-task
 * message and calls setTrackRecording(false).
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.WayPoint
import logging.Logger2

internal suspend fun MapViewModel.updateWaypointBlock(waypoint: WayPoint) {
    try {
        setTrackRecording(true)
        figuresRepository.dao.updateWaypoint(waypoint)
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
        setTrackRecording(false)
    }
}
