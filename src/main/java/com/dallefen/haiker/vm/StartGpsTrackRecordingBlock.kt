/*
 * Starts a new recording by resetting the cache file and setting RecordingActive, then requests
 * the last known location.
 */
package com.dallefen.haiker.vm

import android.location.Location
import com.dallefen.haiker.util.Found

internal suspend fun MapViewModel.startGpsTrackRecordingBlock() {
    gpsTrackCreator.resetCacheFile()
    trackSplitState.value = RecordingActive
    // A Location result is wrapped in Found; any other result goes to MapVmCallback unchanged.
    gpsData.requestLastLocation { MapVmCallback(this, 1).invoke(if (it is Location) Found(it) else it) }
}
