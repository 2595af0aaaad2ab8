/*
 * Stops GPS recording. The drawn figure and its points are removed, the live data is nulled and
 * the cache writer is closed. The recording cache file is deleted. Finally the states are reset,
 * location tracking is turned off and the service is started again with a second
 * LocationUpdateService intent.
 */
package com.dallefen.haiker.vm

import android.content.Context
import android.content.Intent
import com.dallefen.haiker.util.LocationUpdateService
import logging.Logger2
import java.io.File

internal suspend fun MapViewModel.stopGpsTrackRecordingBlock(context: Context) {
    val caches = gpsTrackCreator
    val dataLive = caches.trackLiveData
    val data = dataLive.value
    data?.let { itData ->
        itData.figure?.remove()
        itData.figure = null
        itData.points.clear()
    }

    dataLive.value = null
    val writer = caches.cacheWriter
    val streamWriter = writer.writer
    if (streamWriter != null) {
        streamWriter.close()
    }
    val writerContext = writer.context
    try {
        // File.delete returns false instead of throwing when the file is missing, so this catch
        // sees other errors, such as a SecurityException.
        File(writerContext.cacheDir, "recording.txt").delete()
    } catch (e: Exception) {
        Logger2.logThrowable(e)
    }
    trackSplitState.value = GpsRecordingEvent.STOPPED
    figureCreationState.value = OverviewState
    toggleLocationTracking(context, false, false)
    context.startService(LocationUpdateService.definition22.invoke(context) as Intent)
}
