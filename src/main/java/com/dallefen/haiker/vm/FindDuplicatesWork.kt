package com.dallefen.haiker.vm

import com.dallefen.haiker.R

internal suspend fun MyMapsViewModel.findDuplicatesWork(mapId: Int){
    setBusy(true)
    val unduplicatedFigures = duplicatesHandler.getUnduplicatedFigures(mapId)
    // Null means the lookup failed. An empty list shows a notice instead.
    if(unduplicatedFigures == null) showDefaultError()
    else if(unduplicatedFigures.isNotEmpty())
        events.postValue(MyMapsDuplicatesFound(
            context.getString(R.string.duplicates_found, unduplicatedFigures.size), unduplicatedFigures))
    else events.postValue(NoticeAction())
    setBusy(false)
}
