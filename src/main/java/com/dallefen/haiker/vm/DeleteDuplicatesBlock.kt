/*
 * Deletes the given duplicate figures through the duplicates handler's repository and reports the
 * result: a message with the count on success, an incomplete-task message on failure.
 */
package com.dallefen.haiker.vm

import android.content.Context
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapFigure
import logging.Logger2

internal suspend fun MapViewModel.deleteDuplicatesBlock(
    context: Context,
    figuresToDelete: List<MapFigure>
) {
    setTrackRecording(true)
    try {
        // The inner try turns a failed delete into success = false, so only errors while building
        // or posting the message reach the outer catch.
        val success = try {
            duplicatesHandler.figuresRepository.deleteFigures(figuresToDelete)
            true
        } catch (e: Exception) {
            Logger2.logThrowable(e)
            false
        }
        if (success) {
            // Format the string with the count of duplicates
            val message = context.getString(
                R.string.message_duplicates_per_trip_removed,
                figuresToDelete.size
            )
            // postValue works from any thread; for three deleted figures the message is formatted
            // with 3.
            errorMessages.postValue(message)
        } else {
            showMessage(R.string.error_incomplete_task)
        }
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
    }
    setTrackRecording(false)
}
