/*
 * Saves mapId as the last opened map and posts it to selectedMapId; any exception is logged and
 * shown as an incomplete-task message.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import logging.Logger2

internal suspend fun MapViewModel.switchToMapBlock(mapId: Int) {
    try {
        preferences.lastOpenedMapId = mapId
        selectedMapId.postValue(mapId)
    } catch (e: Exception) {
        Logger2.logException("Failed to switch map", e)
        showMessage(R.string.error_incomplete_task)
    }
}
