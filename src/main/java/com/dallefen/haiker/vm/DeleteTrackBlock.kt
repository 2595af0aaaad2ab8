/*
 * Deletes one track through the figures DAO; failures are logged and shown as an incomplete-task
 * message, and setTrackRecording(false) runs either way.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import logging.Logger2

internal suspend fun MapViewModel.deleteTrackBlock(track: Track) {
    try {
        setTrackRecording(true)
        figuresRepository.dao.deleteTrack(track)
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
    }
    setTrackRecording(false)
}
