/*
 * Sets whether the selected map's figures are visible through the DAO, between calls to
 * setTrackRecording(true) and setTrackRecording(false).
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.R
import logging.Logger2

internal suspend fun MapViewModel.changeFiguresVisibilityBlock(show: Boolean) {
    setTrackRecording(true)
    try {
        // selectedMap.value!! throws when no map is selected, and that exception is caught below
        // like a DAO failure.
        figuresRepository.dao.updateMapFiguresVisibility(selectedMap.value!!.id, show)
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showMessage(R.string.error_unexpected)
    }
    setTrackRecording(false)
}
