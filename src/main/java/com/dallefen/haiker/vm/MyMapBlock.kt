/*
 * Loads the map with the given id and emits it into the LiveData scope; a null mapId throws at the
 * !! before any query runs.
 */
package com.dallefen.haiker.vm

import androidx.lifecycle.LiveDataScope
import com.dallefen.haiker.model.MyMap

internal suspend fun MapViewModel.myMapBlock(mapId: Int?, scope: LiveDataScope<MyMap?>) {
    val figureResult = myMapsRepository.dao.getMyMapById(mapId!!)
    scope.emit(figureResult)
}
