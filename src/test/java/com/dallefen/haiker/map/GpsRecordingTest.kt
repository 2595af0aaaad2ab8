package com.dallefen.haiker.map

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.map.controller.MapFigureController
import com.dallefen.haiker.StartApp
import com.dallefen.haiker.TestApp
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.view.MainActivity
import com.dallefen.haiker.view.MapFragment
import com.dallefen.haiker.view.actionsToolbar
import com.dallefen.haiker.view.addPhotoButton
import com.dallefen.haiker.view.closeButton
import com.dallefen.haiker.view.doneButton
import com.dallefen.haiker.view.panel
import com.dallefen.haiker.view.pauseButton
import com.dallefen.haiker.view.recordingPanel
import com.dallefen.haiker.view.startButton
import com.dallefen.haiker.view.stopButton
import java.util.concurrent.Executors
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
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
 * fix is dropped; the stop intent ends the service. Then the recording job on the started app's map
 * screen, through its own buttons.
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
        // The recording's definitions as the app's Koin module gives them (the app started them
        // when it is the Application).
        if (GlobalContext.getOrNull() == null) startKoin {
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
        // Once the service is gone, a fix that the tracker still delivers posts no notification.
        controller.destroy()
        feed(46.5002, 7.2502)
        assertEquals(3, recorded.size)
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    private fun idleUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * The started app's map screen: the speed dial's GPS item shows the recording panel with its
     * start button; start, pause (fixes fed while paused are not recorded), continue (start again),
     * stop, then the toolbar's done opens the save dialog and the recorded track is saved to the
     * current map and drawn. A second recording is thrown away by the close button's discard.
     */
    @Test
    @Config(application = TestApp::class)
    fun recordsPausesContinuesAndSavesThroughTheMapScreensButtons() {
        // The user allows the recording's notification when asked.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = StartApp.startApp() as MainActivity
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as MapFragment
        idleUntil("the map") { screen.mapController is MapFigureController && screen.mapViewModel.selectedMap.value != null }
        val mapId = screen.mapViewModel.selectedMap.value!!.id
        val panel = screen.binding.cardRow
        fun shown() = listOf(panel.panel, panel.startButton, panel.pauseButton, panel.stopButton).map { it.visibility == View.VISIBLE }
        fun points() = screen.mapViewModel.gpsTrackCreator.trackLiveData.value?.points?.size ?: 0
        val io = Executors.newSingleThreadExecutor()
        fun tracks() = io.submit<List<Track>> { GlobalContext.get().get<FiguresDao>().getGroupTracks(mapId) }.get()

        screen.binding.recordingPanel.binding.addPhotoButton.performClick()
        idleUntil("the recording panel") { panel.panel.visibility == View.VISIBLE }
        assertEquals(listOf(true, true, false, false), shown())
        feed(46.5000, 7.2500)
        assertEquals(0, points())
        panel.startButton.performClick()
        feed(46.5001, 7.2501)
        feed(46.5002, 7.2502)
        feed(46.5003, 7.2503)
        assertEquals(listOf(true, false, true, false), shown())
        assertEquals(3, points())
        panel.pauseButton.performClick()
        feed(46.5004, 7.2504)
        feed(46.5005, 7.2505)
        assertEquals(listOf(true, true, false, true), shown())
        assertEquals(3, points())
        panel.startButton.performClick()
        feed(46.5006, 7.2506)
        feed(46.5007, 7.2507)
        assertEquals(5, points())
        panel.pauseButton.performClick()
        panel.stopButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false, false, false), shown())

        screen.binding.actionsToolbar.doneButton.performClick()
        idleUntil("the save dialog") { screen.parentFragmentManager.findFragmentByTag("TrackDialog") != null }
        val dialog = (screen.parentFragmentManager.findFragmentByTag("TrackDialog") as DialogFragment).dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.name_text_view)!!.setText("Morning walk")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("the track saved") { tracks().isNotEmpty() }
        val saved = tracks().single()
        assertEquals("Morning walk", saved.name)
        assertEquals(5, saved.coordinates.size)
        val map = (screen.mapController as MapFigureController).googleMap
        idleUntil("the saved track drawn") { (map.polylines.singleOrNull()?.tag as? Track)?.id == saved.id }

        // Closing a recording discards it: no track saved, its points dropped.
        screen.binding.recordingPanel.binding.addPhotoButton.performClick()
        idleUntil("the recording panel") { panel.panel.visibility == View.VISIBLE }
        panel.startButton.performClick()
        feed(46.5008, 7.2508)
        feed(46.5009, 7.2509)
        screen.binding.actionsToolbar.closeButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, points())
        assertFalse(panel.panel.visibility == View.VISIBLE)
        assertEquals(1, tracks().size)
        io.shutdown()
    }
}
