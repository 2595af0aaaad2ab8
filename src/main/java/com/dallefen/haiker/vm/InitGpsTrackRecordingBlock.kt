/*
 * Starts GPS track recording by entering GpsRecordingState, starting the location update service
 * and turning location tracking on.
 */
package com.dallefen.haiker.vm

import android.content.Context
import android.content.Intent
import android.os.Build
import com.dallefen.haiker.util.LocationUpdateService
import androidx.core.content.ContextCompat

internal suspend fun MapViewModel.initGpsTrackRecordingBlock(context: Context) {
    figureCreationState.value = GpsRecordingState
    val intent = LocationUpdateService.definition21.invoke(context) as Intent
    // From API 26 a service that must run in the foreground is started with
    // startForegroundService; older versions use plain startService.
    if (Build.VERSION.SDK_INT >= 26) {
        ContextCompat.startForegroundService(context, intent)
    } else {
        context.startService(intent)
    }
    toggleLocationTracking(context, true, true)
}
