package com.dallefen.haiker.map

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.dallefen.haiker.R
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.util.LocationUpdateService
import com.dallefen.haiker.util.UnitFormatter
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Recording a track's fixes: the recording service runs in the foreground while the location
 * tracker takes the fixes fed to Android's LocationManager through the fused provider's stand-in,
 * passes them through its Kalman filter to the recorder and the service's notification; a stale
 * fix is dropped; the stop intent ends the service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GpsRecordingTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = context.getSystemService(LocationManager::class.java)!!

    @Before
    fun setUp() {
        prepareHost(context)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The recording's definitions as the app's Koin module gives them.
        startKoin {
            androidContext(context)
            modules(module {
                single { Preferences(androidContext()) }
                single { UnitFormatter(get()) }
                single { LocationTracker(androidContext(), get<Preferences>().gpsRefreshInterval) }
            })
        }
    }

    @After
    fun tearDown() = stopKoin()

    private fun feed(latitude: Double, longitude: Double, ageMillis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        locationManager.simulateLocation(latitude, longitude, ageMillis)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun LocationManager.simulateLocation(latitude: Double, longitude: Double, ageMillis: Long) =
        shadowOf(this).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            altitude = 1500.0
            accuracy = 5f
            time = System.currentTimeMillis() - ageMillis
            elapsedRealtimeNanos = (SystemClock.elapsedRealtime() - ageMillis) * 1_000_000
        })

    @Test
    fun recordsTheFixesOfLocationManagerWhileTheServiceRuns() {
        val controller = Robolectric.buildService(LocationUpdateService::class.java, LocationUpdateService.startIntent(context))
            .create().startCommand(0, 1)
        val service = controller.get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(context.getString(R.string.no_location), shadowOf(notification).contentText.toString())

        val tracker = GlobalContext.get().get<LocationTracker>()
        val recorded = mutableListOf<Location>()
        tracker.addCallback("recorder") { recorded += it as Location }
        tracker.startUpdates(true)

        feed(46.5000, 7.2500)
        feed(46.5001, 7.2501)
        // A fix older than five seconds is dropped by the filter.
        feed(46.6000, 7.3000, ageMillis = 10_000)

        assertEquals(2, recorded.size)
        assertEquals(46.5, recorded[0].latitude, 1e-9)
        // The second fix is pulled by the filter from where it was measured toward the first.
        val measured = Location("").apply { latitude = 46.5001; longitude = 7.2501 }
        assertTrue(recorded[1].distanceTo(measured) in 0.5f..recorded[0].distanceTo(measured))
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertTrue(shadowOf(shown).contentText.toString().contains(UnitFormatter(Preferences(context)).formatElevation(1500.0)))

        controller.withIntent(android.content.Intent(context, LocationUpdateService::class.java).putExtra("stop", true)).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
