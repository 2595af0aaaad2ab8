/*
 * Deletes the given figures while the view model shows busy, then posts a message with the deleted
 * count or the default error.
 */
package com.dallefen.haiker.vm

import android.content.Context
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapFigure
import logging.Logger2

internal suspend fun MyMapsViewModel.deleteDuplicatesWork(context: Context,
    figuresToDelete: List<MapFigure>){
    setBusy(true)
    try {
        // A delete failure is logged and becomes the default error, while the outer catch handles
        // failures in building or posting the message, so busy is cleared either way.
        val success = try {
            duplicatesHandler.figuresRepository.deleteFigures(figuresToDelete)
            true
        } catch (e: Exception) {
            Logger2.logThrowable(e)
            false
        }
        if(success) postMessage(context.getString(R.string.duplicates_deleted, figuresToDelete.size))
        else showDefaultError()
    } catch (e2: Exception) {
        Logger2.logThrowable(e2)
        showDefaultError()
    }
    setBusy(false)
}
