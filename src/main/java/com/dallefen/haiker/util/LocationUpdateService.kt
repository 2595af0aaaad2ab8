/*
 * Runs a service that keeps a low-importance, ongoing notification showing the latest position
 * from the shared location tracker. A callback registered at construction under the class's simple
 * name rebuilds the notification on each update. It posts the notification under the same ID used
 * for startForeground, so the foreground notification is replaced in place, and onDestroy removes
 * that callback again. A start intent with the boolean extra stop ends the service, and removing
 * the task also halts the tracker's updates.
 */
package com.dallefen.haiker.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import app.koin.modules.DefinitionLambda
import com.dallefen.haiker.R
import org.koin.android.ext.android.inject

/** Service class to track location updates even when application is not in focus */
class LocationUpdateService : Service() {

    /**
     * Both fields are resolved lazily by Koin, on their first use in init.
     */
    private val locationFormatter: UnitFormatter by inject()
    private val gpsTracker: LocationTracker by inject()

    init {
        gpsTracker.addCallback(LocationUpdateService::class.java.simpleName) { location: Any ->
            val notification = buildNotification(location as Location?)
            (getSystemService(NOTIFICATION_SERVICE) as
                    NotificationManager).notify(serviceNotifID, notification)
        }
    }

    /** Helper method to build notifications from string ids */
    private fun buildNotification(loc: Location?): Notification {
        // The channel is registered again on every build; registering an existing channel ID does
        // not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "gps_service",
                "GPS service",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.lightColor = Color.WHITE
            notificationChannel.enableVibration(false)
            val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(this, "gps_service")

        // set message if there is a location
        if (loc != null) {
            val latitude = loc.latitude
            val longitude = loc.longitude
            val elevation = loc.altitude
            val msg_content = getString(
                R.string.ongoing_location, locationFormatter
                    .toCoordinates(latitude, longitude).print(false),
                locationFormatter.formatElevation(elevation)
            )
            builder.setContentText(msg_content)
        } else {
            // set location not valid message
            builder.setContentText(getString(R.string.no_location))
        }
        builder.setContentTitle(getString(R.string.ongoing_msg))
        // Only the first post alerts, so the frequent location refreshes stay quiet.
        builder.setOnlyAlertOnce(true)
        builder.setOngoing(true)
        builder.setSmallIcon(R.drawable.ic_bev)
        builder.setWhen(System.currentTimeMillis())

        return builder.build()
    }

    /** Stop foreground GPS Service and shut down the service */
    private fun stopTracking() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the notification.
            stopForeground(true)
        }
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The tracker outlives the service, so its callback goes with the service.
        gpsTracker.removeCallback(LocationUpdateService::class.java.simpleName)
        stopTracking()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent arrives here when the system restarts the service because of START_STICKY,
        // and it is treated as a plain start.
        if (intent != null && intent.getBooleanExtra("stop", false)) {
            Log.i(LocationUpdateService::class.java.simpleName, "Service stopping")
            stopTracking()
            return START_NOT_STICKY
        }
        Log.i(LocationUpdateService::class.java.simpleName, "Service started")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below Android O the service is not moved to the foreground and posts no notification
            // until the first location update.
            startForeground(serviceNotifID, buildNotification(null))
        }
        return START_STICKY
    }

    /**
     * Unlike onDestroy, this also stops the tracker's updates, since the user has removed the
     * app's task.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d(LocationUpdateService::class.java.simpleName, "onTaskRemoved ")
        gpsTracker.stopUpdates()
        stopTracking()
    }

    override fun onUnbind(intent: Intent): Boolean {
        Log.i(LocationUpdateService::class.java.simpleName, "Last client unbound from service")
        stopTracking()
        return true // Ensures onRebind is called when a client re-binds.
    }

    companion object {
        /**
         * Shared by startForeground and every later notify, which lets each update replace the
         * ongoing notification.
         */
        private const val serviceNotifID = 12345678

        @JvmField
        internal val definition21 = DefinitionLambda(21)

        @JvmField
        internal val definition22 = DefinitionLambda(22)

        /** The intent that starts the service (the map screen hands an active recording over to it). */
        fun startIntent(context: android.content.Context): Intent = definition21.invoke(context) as Intent
    }

}
