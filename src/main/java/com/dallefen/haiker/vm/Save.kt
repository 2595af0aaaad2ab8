/*
 * Creates a new map group with the given name and passes its id and the figures to saveToDb.
 */
package com.dallefen.haiker.vm

import android.content.Context
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MyMap
import logging.Logger2

internal suspend fun MapFiguresImportViewModel.save(
    newMapName: String,
    context: Context,
    figures: List<MapFigure>
) {
    setLoading(true)
    try {
        // The id from insertGroup is narrowed to Int for saveToDb.
        val mapId =
            mapRepository.dao.insertGroup(
                MyMap(name = newMapName)
            )
        saveToDb(
            context = context,
            mapId = mapId.toInt(),
            mapFigures = figures
        )
    } catch (e: Exception) {
        showMessage(
            message = context.getString(R.string.db_fail),
            isError = false
        )
        Logger2.logThrowable(e)
        setLoading(false)
    }
}
