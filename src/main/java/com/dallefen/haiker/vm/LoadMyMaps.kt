/*
 * Loads every stored map group and posts them as a ShowMapSelection event while loading is shown.
 */
package com.dallefen.haiker.vm

import app.core.base.Event
import com.dallefen.haiker.model.MyMap

@Suppress("DEPRECATION")
internal suspend fun MapFiguresImportViewModel.loadMyMaps() {
    setLoading(true)
    val groupIds: List<MyMap> = mapRepository.dao.getAllGroups()
    events.postValue(Event(ShowMapSelection(groupIds)))
    setLoading(false)
}
