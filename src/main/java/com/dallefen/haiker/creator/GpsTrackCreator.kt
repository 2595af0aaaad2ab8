package com.dallefen.haiker.creator

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dallefen.haiker.creator.models.GpsCreateData
import com.dallefen.haiker.model.MapPoint
import java.io.File
import java.io.OutputStreamWriter
import logging.Logger2

/**
 * Aggregates GPS points and figure
 */
class GpsTrackCreator(
    val cacheWriter: CacheWriter
) {

    val trackLiveData = MutableLiveData<GpsCreateData>()

    /**
     * Add point and update GPS figure
     */
    fun addPoint(point: MapPoint) {

        // The first point creates a new GpsCreateData. Later points update the same object.
        val track = trackLiveData.value ?: GpsCreateData()

        // Remove figure
        track.figure?.remove()
        // The old figure is dropped so observers rebuild it from the full point list.
        track.figure = null

        // Add new point
        track.points.add(point)
        Log.d("GpsTrackCreator", "GPS point added: $point")

        // Write point in a file
        val asString = MapPoint.pointToString(point)

        // The file write runs on another thread, so it may finish after observers are notified.
        cacheWriter.append(asString)

        // Notify
        trackLiveData.value = track
    }

    /**
     * Reset cache file
     */
    fun resetCacheFile() {

        val file = cacheWriter.file

        // Create anew
        if (file.exists()) {

            // Delete
            try {
                File(cacheWriter.context.cacheDir, "recording.txt").delete()
            } catch (e: Exception) {
                Logger2.logThrowable(e)
            }
        }
        // The file is recreated empty, so the new writer starts from the beginning.
        file.createNewFile()
        cacheWriter.writer = OutputStreamWriter(file.outputStream())
    }
}
