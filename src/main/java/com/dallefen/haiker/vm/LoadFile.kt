/*
 * Imports map figures from a file path: the extension picks a reader, which is stored in the view
 * model's shared reader property, then reading fills its figures, which are either posted or
 * answered with a no-data error. An unsupported extension posts a SupportError event instead, and
 * any exception while reading is logged and shown as a load error.
 */
package com.dallefen.haiker.vm

import android.content.Context
import com.dallefen.haiker.ImportFileType
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapFigure
import app.core.base.Event
import logging.Logger2

@Suppress("DEPRECATION")
internal suspend fun MapFiguresImportViewModel.loadFile(path: String, context: Context) {
    setLoading(true)
    try {
        reader =
            when {
                path.endsWith("gpx", ignoreCase = true) ->
                    readerFor(ImportFileType.GPX)
                path.endsWith("kml", ignoreCase = true) ->
                    readerFor(ImportFileType.KML)
                path.endsWith("kmz", ignoreCase = true) ->
                    readerFor(ImportFileType.KMZ)
                path.endsWith("trck", ignoreCase = true) ->
                    readerFor(ImportFileType.TRCK)

                else -> null
            }
        if (reader == null) {
            events.postValue(Event(
                SupportError(
                    message = context.getString(R.string.import_unsupported_file),
                    uri = null
                )))
            setLoading(false)
            // This early return skips the final setLoading call, so loading is cleared just above.
            return
        }
        reader?.read(path)
        val figures: List<MapFigure> = reader?.figures ?: emptyList()
        if (figures.isNotEmpty()) {
            postFigures(figures)
        } else {
            showMessage(message = context.getString(R.string.commonNoDataFound), isError = true)
        }
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(
            message = context.getString(R.string.import_error_loading_file),
            isError = true
        )
    }
    setLoading(false)
}
