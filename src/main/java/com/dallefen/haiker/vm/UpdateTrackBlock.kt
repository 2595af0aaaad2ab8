/*
 * Updates a track through the figures DAO; an exception is logged, shown as an incomplete-task
 * message and followed by setTrackRecording(false).
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import logging.Logger2

internal suspend fun MapViewModel.updateTrackBlock(track: Track) {
    try {
        setTrackRecording(true)
        figuresRepository.dao.updateTrack(track)
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_incomplete_task)
        setTrackRecording(false)
    }
}
