package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap

@Suppress("DEPRECATION")
internal suspend fun MapFiguresImportVM.loadMyMaps() {
    setLoading(true)
    // Every stored group is emitted as a map, with no filtering.
    val groupIds: List<MyMap> = figuresRepository.dao.getAllGroups()
    events.value = MyMapsLoadedEvent(myMaps = groupIds)
    setLoading(false)
}
