package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap
import kotlinx.coroutines.delay

internal suspend fun MapFiguresVM.initMap(map: MyMap) {
    setLoading(true)
    delay(1_000L)
    // Each value from the repository replaces the listed figures (ObserverAdapter kind 1).
    fileWriter.addSource(figuresRepository.getFiguresLiveData(map.id)) {
        ObserverAdapter(this@initMap, 1).invoke(it)
    }
    // The loading state stays shown for at least 1.5 seconds.
    delay(500L)
    setLoading(false)
}
