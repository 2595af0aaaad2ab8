package com.dallefen.haiker.vm

internal suspend fun MyMapsViewModel.findDuplicatesWork(mapId: Int){
    setBusy(true)
    val unduplicatedFigures = duplicatesHandler.getUnduplicatedFigures(mapId)
    // Null means the lookup failed. An empty list opens the purchase dialog instead.
    if(unduplicatedFigures == null) showDefaultError()
    else if(unduplicatedFigures.isNotEmpty())
        events.value = DuplicatesFound2(unduplicatedFigures)
    else events.value = ShowPurchaseDialogAction
    setBusy(false)
}
