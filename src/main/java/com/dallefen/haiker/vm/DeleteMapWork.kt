package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap

internal suspend fun MyMapsViewModel.deleteMapWork(map: MyMap) {
    // check and update last opened map
    if(map.id == preferences.lastOpenedMapId){
        // This falls back to the first other listed map. It is 0 when no other map exists or the
        // list is not loaded.
        val nextId = mapsWithCounts.value?.firstOrNull { it.id != map.id }?.id ?: 0
        preferences.lastOpenedMapId = nextId
    }
    mapsRepository.dao.run {
        // delete the map
        deleteGroup(map)
        // delete all waypoints on the map
        deleteGroupWaypoints(map.id)
        // delete all tracks on the map
        deleteGroupTracks(map.id)
    }
}
