/*
 * Saves a copy of the waypoint under a new random UUID with toMapId as its group; when
 * deleteOriginal is set, the original is deleted afterwards, making this a move.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.WayPoint
import java.util.UUID

internal suspend fun MapViewModel.copyWaypointBlock(
    waypoint: WayPoint,
    toMapId: Int,
    deleteOriginal: Boolean
) {
    setTrackRecording(true)
    val copyId = UUID.randomUUID().toString()
    val copy = waypoint.copy(id = copyId, groupId = toMapId)
    figuresRepository.saveFigures(listOf(copy))
    if (deleteOriginal) {
        figuresRepository.dao.deleteWaypoint(waypoint)
    }
}
