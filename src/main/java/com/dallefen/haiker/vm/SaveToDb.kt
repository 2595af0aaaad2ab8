/*
 * Stores imported figures under the map with the given id: each figure is first assigned to that
 * group, then the repository inserts them all.
 */
package com.dallefen.haiker.vm

import android.content.Context
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapFigure
import app.core.base.Event
import logging.Logger2

@Suppress("DEPRECATION")
internal suspend fun MapFiguresImportViewModel.saveToDb(
    mapFigures: List<MapFigure>,
    context: Context,
    mapId: Int
) {
    setLoading(true)
    try {
        for (figure in mapFigures) {
            figure.setGroup(mapId)
        }
        // A false result from insertFigures is reported like an exception, but without logging.
        if (!mapRepository.insertFigures(figures = mapFigures)) {
            showMessage(
                message = context.getString(R.string.db_fail),
                isError = false
            )
        } else {
            // Only a successful insert records this map as the last opened one before success is
            // signalled.
            settings.lastOpenedMapId = mapId
            events.postValue(Event(
                ImportDoneState.SaveSuccessEvent))
        }
    } catch (e: Exception) {
        showMessage(
            message = context.getString(R.string.db_fail),
            isError = false
        )
        Logger2.logException(
            message = "Failed to save to database",
            throwable = e
        )
    }
    setLoading(false)
}
