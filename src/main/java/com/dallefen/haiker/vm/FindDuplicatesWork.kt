package com.dallefen.haiker.vm

import com.dallefen.haiker.R

internal suspend fun MyMapsViewModel.findDuplicatesWork(mapId: Int){
    setBusy(true)
    val duplicates = duplicatesHandler.getDuplicateFigures(mapId)
    // Null means the lookup failed. An empty list shows a notice instead.
    if(duplicates == null) showDefaultError()
    else if(duplicates.isNotEmpty())
        events.postValue(MyMapsDuplicatesFound(
            context.getString(R.string.duplicates_found, duplicates.size), duplicates))
    else events.postValue(NoticeAction())
    setBusy(false)
}
