package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapFigure
import logging.Logger2

/**
 * Assigns every figure to groupId and saves the figures; a false return or an exception from
 * saveFigures shows a save-track error and calls setTrackRecording(false).
 */
internal suspend fun MapViewModel.saveToDbBlock(mapFigures: List<MapFigure>, groupId: Int) {
    setTrackRecording(true)
    try {
        // Every figure is reassigned to groupId.
        for (figure in mapFigures) figure.group = groupId
        if (!figuresRepository.saveFigures(mapFigures)) {
            showMessage(R.string.error_save_track)
            setTrackRecording(false)
        }
    } catch (e: Exception) {
        showMessage(R.string.error_save_track)
        Logger2.logException("Failed to save to database", e)
        setTrackRecording(false)
    }
}
