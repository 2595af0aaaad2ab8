package com.dallefen.haiker.vm

internal suspend fun MapViewModel.loadBlock(mapId: Int) {
    // The id is persisted before it is published to observers; postValue, as this runs on IO.
    preferences.lastOpenedMapId = mapId
    selectedMapId.postValue(mapId)
}
