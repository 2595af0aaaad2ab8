/*
 * Posts the waypoint with all map groups as an InitWaypointCopy event, putting the selected map
 * first in the list.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.WayPoint

internal suspend fun MapViewModel.initWaypointCopyBlock(waypoint: WayPoint) {
    setTrackRecording(true)
    val allGroups = myMapsRepository.dao.getAllGroups().toMutableList()
    // The !! throws when no map is selected.
    val currentGroup = selectedMap.value!!
    allGroups.remove(currentGroup)
    allGroups.add(0, currentGroup)
    trackCreationEvents.postValue(InitWaypointCopy(waypoint, allGroups))
    setTrackRecording(false)
}
