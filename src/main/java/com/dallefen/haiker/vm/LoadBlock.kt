package com.dallefen.haiker.vm

internal suspend fun MapViewModel.loadBlock(mapId: Int) {
    // The id is persisted before it is published to observers.
    preferences.lastOpenedMapId = mapId
    selectedMapId.value = mapId
}
