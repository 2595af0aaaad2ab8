/*
 * Resumes a GPS recording that was not saved. It restores the recording, split and follow-GPS
 * states and resets the GPS info blocks. It then reloads the earlier points from the cache file.
 * If that read succeeds, the writer is reopened in append mode and the points are published as
 * GpsCreateData; if it fails, the cache file is reset instead. Location updates restart last.
 */
package com.dallefen.haiker.vm

import app.ui.CallbackDispatcher
import com.dallefen.haiker.creator.models.GpsCreateData
import com.dallefen.haiker.model.MapPoint
import logging.Logger2
import java.io.FileOutputStream
import java.io.OutputStreamWriter

internal suspend fun MapViewModel.continueNotSavedGpsTrackBlock() {
    figureCreationState.value = GpsRecordingState
    trackSplitState.value = RecordingActive
    followGpsState.value = FollowGpsOn(true)
    // All five inputs are NaN, so the blocks start without a measured value.
    gpsPoints.value = gpsInfoManager.buildDataBlocks(
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN,
        Double.NaN
    )

    val caches = gpsTrackCreator
    val writer = caches.cacheWriter
    val cacheFile = writer.file

    val lastPoints: ArrayList<MapPoint>? = try {
        val actual = ArrayList<MapPoint>()
        // Each line goes to a CallbackDispatcher built with actual and 6; any exception while
        // reading turns lastPoints into null.
        cacheFile.forEachLine(action = CallbackDispatcher(actual, 6))
        actual
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        null
    }

    if (lastPoints != null) {
        // The writer is reopened in append mode, so the points already in the cache file are
        // kept.
        writer.writer = OutputStreamWriter(FileOutputStream(cacheFile, true))
        caches.trackLiveData.value = GpsCreateData(lastPoints.toMutableList())
    } else {
        caches.resetCacheFile()
    }

    gpsData.startUpdates(true)
}
