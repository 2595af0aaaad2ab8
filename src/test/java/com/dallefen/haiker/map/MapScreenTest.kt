/*
 * Runs MapFragment inside a BaseActivity host against the app's Koin graph and database, and
 * drives it as a user would. Taps and drags are MotionEvents dispatched on the map view at screen
 * points projected from coordinates. Menus are tapped by their row labels, and dialogs through
 * their buttons. Database reads and writes go through onIo on one executor thread. idleUntil
 * advances the main looper in 50 ms steps until a condition holds. setUp makes the Alps map, marks
 * the first-run tutorials as done and selects the online map type before any screen opens.
 */
package com.dallefen.haiker.map

import android.graphics.Point
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.base.BaseActivity
import app.map.controller.MapFigureController
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.DistanceMarker
import app.ui.MapPickerDialog
import com.dallefen.draw.ScreenshotActivity
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.creator.models.MarkingMode
import com.dallefen.haiker.settings.SettingsScreenTest
import com.dallefen.haiker.tiles.SelectedMapType
import com.dallefen.haiker.util.AreaUnitSystem
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.WaypointDialog
import com.dallefen.haiker.view.MapFragment
import com.dallefen.haiker.view.SettingsFragment
import com.dallefen.haiker.view.deletePoint
import com.dallefen.haiker.view.insertPoint
import com.dallefen.haiker.view.markPoint
import com.dallefen.haiker.view.actionsToolbar
import com.dallefen.haiker.view.closeButton
import com.dallefen.haiker.view.doneButton
import com.dallefen.haiker.view.progress
import com.dallefen.haiker.view.addNoteButton
import com.dallefen.haiker.view.recordingPanel
import com.dallefen.haiker.view.saveButton
import com.dallefen.haiker.view.splitTrack
import com.dallefen.haiker.view.stopButton
import com.dallefen.haiker.view.title
import com.dallefen.haiker.view.undoButton
import com.dallefen.haiker.view.trackDetails
import com.dallefen.haiker.view.waypointDetails
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import geo.calculateArea
import geo.calculateDistance
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Locale
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The map screen as the app shows it (MapFragment in an activity, under the app's Application with
 * its Koin module and database, the Google map stand-in): the current map's figures, a waypoint
 * added at the crosshair through its dialog, a track and an area drawn by taps and saved, the
 * distance markers along a track, a unit picked in the settings screen used while drawing, a track
 * drawn freehand by dragging the map, done refused below a figure's minimum of points, tracks
 * selected and acted on through their menu (split, reverse, share, delete, hide, move), a waypoint's menu opened from its details, and the map's screenshot taken from the menu and
 * opened in the editor.
 */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {

    /**
     * The application under test. Its Koin graph must already be running, because setUp reads the
     * dao and preferences from GlobalContext.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * A single thread for every database call, so the calls run in order and none runs on the main
     * looper.
     */
    private val io = Executors.newSingleThreadExecutor()
    private lateinit var dao: FiguresDao
    /**
     * Id of the Alps map made in setUp; every screen opens on it and the assertions read its
     * figures.
     */
    private var mapId = 0

    @Before
    fun setUp() {
        dao = GlobalContext.get().get()
        val preferences: Preferences = GlobalContext.get().get()
        // Stored before any screen opens, so openMap starts with the online type.
        preferences.selectedMapType = SelectedMapType.Online
        // The first-run dialogs are not part of these jobs.
        preferences.showcaseIntroCompleted = true
        preferences.showcaseNewGpsFollowCompleted = true
        preferences.waypointTutShowed = true
        preferences.showcaseTrackCompleted = true
        preferences.showcaseMarkingModeCompleted = true
        preferences.multiDeleteTutShowed = true
        // insertGroup returns the new row id as a Long, while the screen's id argument is an Int.
        mapId = onIo { dao.insertGroup(MyMap(name = "Alps")).toInt() }
    }

    @After
    fun tearDown() {
        // Clears the global Koin context after each test, so the next test does not see this
        // test's graph.
        stopKoin()
        // shutdownNow drops queued database calls and interrupts the one running.
        io.shutdownNow()
    }

    /**
     * Runs block on the io thread and blocks until its result is ready. An exception thrown in
     * block comes back wrapped in an ExecutionException.
     */
    private fun <T> onIo(block: () -> T): T = io.submit(Callable(block)).get()

    /**
     * Checks condition first. It then advances the main looper's clock by 50 ms and sleeps 10 ms
     * of real time, so delayed main-thread tasks run and background threads get time. After 10 s
     * of wall time it fails, naming what in the message.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun openMap(): MapFragment {
        // The app's theme has no action bar (MainActivity sets its toolbar); the host gets one so the
        // map's options menu (follow GPS, visibility) exists, as it does in the app. A BaseActivity
        // as the app's, so that the fragment's snackbars show.
        val controller = Robolectric.buildActivity(Host::class.java)
        // The theme must be set before setup() creates the activity's views, so it goes on the
        // activity before it is started.
        controller.get().setTheme(com.google.android.material.R.style.Theme_Material3_DayNight)
        val activity = controller.setup().get()
        // The fragment reads the map to show from its id argument.
        val fragment = MapFragment().apply { arguments = Bundle().apply { putInt("id", mapId) } }
        // commitNow attaches the fragment at once, so its views exist on return. The map
        // controller comes later, hence the wait that follows.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        idleUntil("the map") { fragment.mapController is MapFigureController }
        return fragment
    }

    /**
     * A plain subclass, so the fragment's activity is a BaseActivity.
     */
    class Host : BaseActivity()

    /**
     * The cast fails if the controller is not yet a MapFigureController, so call this only after
     * openMap's wait.
     */
    private fun googleMap(fragment: MapFragment): GoogleMap = (fragment.mapController as MapFigureController).googleMap

    private fun positiveButton(dialog: DialogFragment) = (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)

    /** Taps the row with this label in the popup menu shown last. */
    private fun tapMenuRow(label: String) {
        // The popup's content view holds a group whose children are the rows. Each row's last
        // child is its label TextView, which must match exactly. single throws if no row, or more
        // than one row, has the label.
        val rows = (shadowOf(app).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) as ViewGroup }
            .single { (it.getChildAt(it.childCount - 1) as TextView).text == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tap on the map view at a coordinate, as the finger gives it. */
    private fun tap(fragment: MapFragment, point: MapPoint) {
        val map = googleMap(fragment)
        // The coordinate becomes screen pixels through the current projection, so the tap lands on
        // the same spot at any zoom.
        val screen = map.projection.toScreenLocation(LatLng(point.latitude, point.longitude))
        val view = fragment.mapFragment!!.requireView()
        val time = SystemClock.uptimeMillis()
        // DOWN and UP at the same pixel, 50 ms apart, with no movement between them, dispatched to
        // the map fragment's view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, screen.x.toFloat(), screen.y.toFloat(), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, screen.x.toFloat(), screen.y.toFloat(), 0))
        // Advances the looper 400 ms so that work posted in response to the tap runs before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
    }

    /** A finger put on the map's centre and moved through these pixel offsets from it, then lifted. */
    private fun drag(fragment: MapFragment, vararg offsets: Pair<Int, Int>) {
        val view = fragment.mapFragment!!.requireView()
        // The finger starts at the centre of the map view.
        val (x, y) = view.width / 2f to view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        offsets.forEachIndexed { i, (dx, dy) ->
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20L * (i + 1), MotionEvent.ACTION_MOVE, x + dx, y + dy, 0))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        // The finger lifts at the last offset. offsets must not be empty, or last() throws.
        val (dx, dy) = offsets.last()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20L * (offsets.size + 1), MotionEvent.ACTION_UP, x + dx, y + dy, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
    }

    /**
     * Starts drawing with a speed dial item in the marking mode (free tap unless given), zoomed in
     * to street level as one draws (at the world view the taps fall on one pixel), and taps the map
     * at these pixel offsets from its centre; gives the tapped coordinates.
     */
    private fun draw(fragment: MapFragment, item: View, vararg offsets: Pair<Int, Int>, mode: MarkingMode = MarkingMode.FREE_TAP): List<MapPoint> {
        // The mode is stored before the item is tapped, so creation starts in it.
        fragment.preferences.selectedMarkingMode = mode
        item.performClick()
        // trackLiveData has a value once figure creation has begun.
        idleUntil("figure creation") { fragment.mapViewModel.figureCreator.trackLiveData.value != null }
        // Moves the camera to zoom 15 on 46.5, 7.25, so that the pixel offsets below map to
        // distinct coordinates.
        googleMap(fragment).moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(46.5, 7.25), 15f))
        shadowOf(Looper.getMainLooper()).idle()
        val projection = googleMap(fragment).projection
        // Offsets are measured from the screen point of 46.5, 7.25, which the camera has just
        // centred. For example, 0 to -134 is 134 px above the centre, a point north of it.
        val center = projection.toScreenLocation(LatLng(46.5, 7.25))
        // map converts every offset to a coordinate before any tap happens. tap converts each
        // coordinate back through the projection, so it lands on that same pixel.
        return offsets.map { (x, y) ->
            projection.fromScreenLocation(Point(center.x + x, center.y + y)).let { MapPoint(it.latitude, it.longitude) }
        }.onEach { tap(fragment, it) }
    }

    /** Saves the figure being drawn through the save dialog; gives the saved figure. */
    private fun save(fragment: MapFragment): Track {
        // Done opens the save dialog only when the figure has enough points;
        // doneOnTooFewPointsShowsTheMinimumAndOpensNoSaveDialog covers the other case.
        fragment.binding.actionsToolbar.doneButton.performClick()
        idleUntil("the save dialog") { fragment.parentFragmentManager.findFragmentByTag("TrackDialog") != null }
        // Confirms with whatever the dialog prefilled; nothing is typed.
        positiveButton(fragment.parentFragmentManager.findFragmentByTag("TrackDialog") as DialogFragment).performClick()
        // Polls the database through onIo until the map has a track.
        idleUntil("the figure saved") { onIo { dao.getGroupTracks(mapId) }.isNotEmpty() }
        idleUntil("the creation toolbar closed") { fragment.binding.actionsToolbar.root.visibility != View.VISIBLE }
        // single: the helper expects the map to have had no tracks before saving.
        return onIo { dao.getGroupTracks(mapId) }.single()
    }

    /** A track of the current map along this latitude, with three points 0.01° apart from 7.25°E. */
    private fun track(id: String, lat: Double) = Track(id = id, name = id, description = "", groupId = mapId, type = FigureType.Track,
        coordinates = mutableListOf(MapPoint(lat, 7.25), MapPoint(lat, 7.26), MapPoint(lat, 7.27)))

    /** The map screen on these tracks, drawn and in view. */
    private fun openMapWithTracks(vararg tracks: Track): MapFragment {
        // Tracks are in the database before the screen opens, so the first load includes them.
        onIo { dao.insertTracks(*tracks) }
        val fragment = openMap()
        val map = googleMap(fragment)
        // One polyline per track once all of them are drawn.
        idleUntil("the tracks drawn") { map.polylines.size == tracks.size }
        // Centres the camera at zoom 14 on the tracks' middle longitude.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(46.5, 7.26), 14f))
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /** Selects the track at the point (unless one is selected), then taps this row of its menu. */
    private fun trackMenuRow(fragment: MapFragment, at: MapPoint, label: String) {
        // The tap is skipped while the details card is shown, so a call then acts on the track
        // already selected, whatever at is.
        if (fragment.binding.trackDetails.root.visibility != View.VISIBLE) tap(fragment, at)
        idleUntil("the track's details") { fragment.binding.trackDetails.root.visibility == View.VISIBLE }
        // The details card's action button opens the popup menu that tapMenuRow reads.
        fragment.binding.trackDetails.actionButton.performClick()
        tapMenuRow(label)
    }

    @Test
    fun showsTheCurrentMapsFigures() {
        // Figures are written before openMap, so the first load includes them.
        onIo {
            dao.insertWaypoints(WayPoint(id = "w1", groupId = mapId, name = "Spring", description = "", coordinate = MapPoint(46.5, 7.25)))
            dao.insertTracks(
                Track(id = "t1", name = "Ridge", description = "", groupId = mapId, type = FigureType.Track,
                    coordinates = mutableListOf(MapPoint(46.5, 7.25), MapPoint(46.51, 7.26), MapPoint(46.52, 7.27))),
                Track(id = "a1", name = "Meadow", description = "", groupId = mapId, type = FigureType.Area,
                    coordinates = mutableListOf(MapPoint(46.6, 7.3), MapPoint(46.61, 7.3), MapPoint(46.61, 7.31)))
            )
        }
        val fragment = openMap()
        val map = googleMap(fragment)

        // The waypoint, the track and the area give at least one marker, one polyline and one
        // polygon between them.
        idleUntil("the figures drawn") { map.polylines.isNotEmpty() && map.polygons.isNotEmpty() && map.markers.isNotEmpty() }
        // The track's three points make the polyline; the area is drawn as a polygon and is not
        // checked here.
        assertEquals(3, map.polylines.first().points.size)
        assertEquals("Alps", fragment.mapViewModel.selectedMap.value?.name)
    }

    @Test
    fun addsAWaypointAtTheCrosshairThroughItsDialog() {
        val fragment = openMap()
        // The camera centre is read before the tap; the waypoint's coordinate must match it within
        // 1e-5 degrees.
        val center = fragment.mapController!!.getCameraCenter()

        // The speed dial's first item adds a waypoint at the crosshair.
        fragment.binding.recordingPanel.binding.saveButton.performClick()
        // The dialog is added to the parent fragment manager under the tag WaypointDialog.
        idleUntil("the waypoint dialog") { fragment.parentFragmentManager.findFragmentByTag("WaypointDialog") != null }
        val dialog = fragment.parentFragmentManager.findFragmentByTag("WaypointDialog") as WaypointDialog
        dialog.dialogBinding.nameInput.setText("Cairn")
        positiveButton(dialog).performClick()

        // Waits for the write, then reads the waypoints once more for the assertions.
        idleUntil("the waypoint saved") { onIo { dao.getGroupWaypoints(mapId) }.isNotEmpty() }
        val saved = onIo { dao.getGroupWaypoints(mapId) }.single()
        assertEquals("Cairn", saved.name)
        assertEquals(center.latitude, saved.coordinate.latitude, 1e-5)
        assertEquals(center.longitude, saved.coordinate.longitude, 1e-5)
        idleUntil("the waypoint drawn") { googleMap(fragment).markers.isNotEmpty() }
    }

    @Test
    fun theSpeedDialClosesWhenOneOfItsItemsIsTapped() {
        val speedDial = openMap().binding.recordingPanel
        // Tapping the main button expands the dial.
        speedDial.binding.fabButton.performClick()
        assertTrue(speedDial.isExpanded)
        // Tapping an item must collapse the dial again.
        speedDial.binding.addNoteButton.performClick() // open a file
        assertFalse(speedDial.isExpanded)
    }

    @Test
    fun drawsATrackByTapsAndSavesIt() {
        val fragment = openMap()
        // The speed dial's second item draws a track; the taps are a finger's width apart.
        val taps = draw(fragment, fragment.binding.recordingPanel.binding.stopButton, 0 to 0, 46 to -67, 0 to -134)
        // Three taps give three points: the centre, 46 px right and 67 px up, then 134 px up.
        assertEquals(3, fragment.mapViewModel.figureCreator.trackLiveData.value!!.points.size)

        // The fifth counted action asks the store for a review (no Play Store here: nothing shows).
        fragment.preferences.reviewActionsCount = 4
        val track = save(fragment)
        // The request shows only in the log, under the PlayCore tag.
        idleUntil("the review asked for") { ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview" in it.msg } }
        // Saved without a name, the track is named after the time it was saved.
        assertTrue(track.name.isNotEmpty())
        assertEquals(FigureType.Track, track.type)
        assertEquals(3, track.coordinates.size)
        // Saved points must match the tapped coordinates within 1e-4 degrees, which allows for
        // projection rounding.
        assertEquals(taps.first().latitude, track.coordinates.first().latitude, 1e-4)
        idleUntil("the track drawn") { googleMap(fragment).polylines.any { it.points.size == 3 } }
    }

    @Test
    fun drawsAnAreaByTapsWithUndoShowsItsAreaAndSavesIt() {
        val fragment = openMap()
        // Set before drawing, so the toolbar title shows hectares.
        fragment.preferences.areaUnitSystem = AreaUnitSystem.Ha
        // The speed dial's third item draws an area; the fourth tap is undone.
        val taps = draw(fragment, fragment.binding.recordingPanel.binding.closeButton, 0 to 0, 80 to 0, 80 to -80, 0 to -120)
        // Undo removes the last point, the fourth tap, and leaves three.
        fragment.binding.actionsToolbar.undoButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, fragment.mapViewModel.figureCreator.trackLiveData.value!!.points.size)
        // The expected text is the area of the first three taps divided by 10 000, with two
        // decimals and a dot as separator. For example, an area of 52 300 gives 5.23 ha.
        val hectares = String.format(Locale.US, "%.2f ha", calculateArea(taps.take(3)) / 10_000)
        // Only the end of the title is checked, and the full title is shown if the check fails.
        assertTrue(fragment.binding.actionsToolbar.title.text.toString(), fragment.binding.actionsToolbar.title.text.endsWith(hectares))

        val area = save(fragment)
        assertEquals(FigureType.Area, area.type)
        // The undone point is not saved.
        assertEquals(3, area.coordinates.size)
        idleUntil("the area drawn") { googleMap(fragment).polygons.any { (it.tag as? Track)?.id == area.id } }
    }

    @Test
    fun marksTheLengthOfATracksSegmentsWhileTheSettingIsOn() {
        val fragment = openMap()
        // Two taps 240 px apart horizontally and 300 px apart vertically make one segment, so one
        // marker is expected.
        val taps = draw(fragment, fragment.binding.recordingPanel.binding.stopButton, -120 to 150, 120 to -150)
        val renderer = (fragment.mapController as MapFigureController).getDistanceMarkersRenderer()!!
        // The marker is created after the draw returns, hence the wait.
        idleUntil("the distance marker") { renderer.markers.singleOrNull()?.marker != null }
        assertTrue(googleMap(fragment).markers.contains(renderer.markers.single().marker))
        // The label is the segment's length in the settings' units.
        assertEquals(setOf(fragment.unitFormatter.formatDistance(calculateDistance(taps))), DistanceMarker.labelCache.snapshot().keys)
        // The same three points drawn as an area get the closing edge's marker as well.
        val corners = arrayListOf(MapPoint(46.0, 7.0), MapPoint(46.001, 7.0), MapPoint(46.001, 7.001))
        // The same three points are passed first as an open figure and then closed. Closing adds
        // the edge from the last point back to the first, so three segments give three markers.
        renderer.updateMarkers(corners, false)
        renderer.updateMarkers(corners, true)
        assertEquals(3, renderer.markers.size)

        // With the setting off, a track is drawn without them.
        fragment.preferences.showDistanceMarkers = false
        // A new screen opened after the setting is turned off; the first fragment stays as it was.
        val second = openMap()
        draw(second, second.binding.recordingPanel.binding.stopButton, -120 to 150, 120 to -150)
        // With the setting off there is no renderer at all, not just an empty one.
        assertNull((second.mapController as MapFigureController).getDistanceMarkersRenderer())
    }

    @Test
    fun aDistanceUnitPickedInTheSettingsIsUsedWhileDrawing() {
        // The settings screen is hosted as in SettingsScreenTest, and the unit is picked through
        // its list as a user would, so the change goes through the preference screen.
        val settings = Robolectric.buildActivity(SettingsScreenTest.HostActivity::class.java).setup().get()
        val settingsFragment = SettingsFragment()
        settings.supportFragmentManager.beginTransaction().add(android.R.id.content, settingsFragment).commitNow()
        // pick is given the row's title, its shown value and the wanted entry's position, which is
        // NauticalMiles' ordinal.
        SettingsScreenTest.pick(settings, settingsFragment.requireView().findViewById<RecyclerView>(R.id.recycler_list)!!, settings.getString(R.string.distance),
            settings.getString(R.string.unit_distance_metric), DistanceUnitSystem.NauticalMiles.ordinal)

        // A map opened after the change shows the new unit.
        val fragment = openMap()
        val taps = draw(fragment, fragment.binding.recordingPanel.binding.stopButton, 0 to 0, 46 to -67)
        // Three decimals and the nm suffix; the factor scales the computed distance of the two
        // taps to nautical miles.
        val nauticalMiles = String.format(Locale.US, "%.3f nm", calculateDistance(taps) * 0.000539956803)
        // The title is the distance label, a colon, then the value.
        assertEquals("${fragment.getString(R.string.distance)}: $nauticalMiles", fragment.binding.actionsToolbar.title.text.toString())
    }

    @Test
    fun freeDrawAddsTheCrosshairsPathWhileTheMapIsDragged() {
        val fragment = openMap()
        // No offsets: in free draw, points come from the crosshair as the map moves, not from
        // taps.
        draw(fragment, fragment.binding.recordingPanel.binding.stopButton, mode = MarkingMode.FREE_DRAW)
        // Dragged left, then up: the crosshair goes east, then south.
        drag(fragment, -60 to 0, -120 to 0, -180 to 0, -180 to -60, -180 to -120, -180 to -180)
        val points = fragment.mapViewModel.figureCreator.trackLiveData.value!!.points
        // Only a lower bound is checked, not one point per move event.
        assertTrue("${points.size} points", points.size >= 3)
        // The path's last point must lie east and south of its first.
        assertTrue(points.last().point.longitude > points.first().point.longitude && points.last().point.latitude < points.first().point.latitude)
    }

    @Test
    fun doneOnTooFewPointsShowsTheMinimumAndOpensNoSaveDialog() {
        val fragment = openMap()
        // A single tap gives one point, below a track's minimum.
        draw(fragment, fragment.binding.recordingPanel.binding.stopButton, 0 to 0)
        fragment.binding.actionsToolbar.doneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val message = fragment.requireActivity().findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!
        // The snackbar's text is the undo_failed string filled with the track type's minimum point
        // count.
        assertEquals(fragment.getString(R.string.undo_failed, FigureType.Track.minRequiredPoints), message.text.toString())
        // No save dialog was added.
        assertNull(fragment.parentFragmentManager.findFragmentByTag("TrackDialog"))
    }

    @Test
    fun splitsATrackAtATappedPointIntoTwoTracks() {
        val fragment = openMapWithTracks(track("Ridge", 46.5))
        // Opens the split mode from the menu of the track, tapped between its first two points.
        trackMenuRow(fragment, MapPoint(46.5, 7.255), "Split track")
        // The splitter must hold the track's three points before one can be picked.
        idleUntil("the track's points") { fragment.mapViewModel.trackSplitter.points.size == 3 }
        tap(fragment, MapPoint(46.5, 7.26)) // its middle point
        // The split button appears once a point is picked.
        idleUntil("the split button") { fragment.binding.splitTrack.visibility == View.VISIBLE }
        fragment.binding.splitTrack.performClick() // the dialog names the parts
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Two tracks must exist and the original id must be gone.
        idleUntil("the parts saved") { onIo { dao.getGroupTracks(mapId) }.let { t -> t.size == 2 && t.none { it.id == "Ridge" } } }
        val parts = onIo { dao.getGroupTracks(mapId) }.sortedBy { it.name }
        // The parts are named after the original with 1 and 2 appended.
        assertEquals(listOf("Ridge 1", "Ridge 2"), parts.map { it.name })
        // The tapped point, 7.26, ends the first part and starts the second, so it appears in
        // both.
        assertEquals(listOf(listOf(7.25, 7.26), listOf(7.26, 7.27)), parts.map { p -> p.coordinates.map { it.longitude } })
    }

    @Test
    fun reverseKeepsTheTracksIdAndReversesItsPoints() {
        val fragment = openMapWithTracks(track("t1", 46.5))
        trackMenuRow(fragment, MapPoint(46.5, 7.255), "Reverse") // confirmed
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The first point's longitude turning from 7.25 to 7.27 shows that the write has happened.
        idleUntil("the track reversed") { onIo { dao.getGroupTracks(mapId) }.singleOrNull()?.coordinates?.first()?.longitude == 7.27 }
        // Same id t1, with the points in reverse order.
        assertEquals(listOf(7.27, 7.26, 7.25), onIo { dao.getGroupTracks(mapId) }.single { it.id == "t1" }.coordinates.map { it.longitude })
    }

    @Test
    fun editPointsMovesInsertsAndDeletesATappedPoint() {
        val fragment = openMapWithTracks(track("t1", 46.5))
        trackMenuRow(fragment, MapPoint(46.5, 7.255), "Edit points")
        val creator = fragment.mapViewModel.figureCreator
        fun longitudes() = creator.trackLiveData.value!!.points.map { it.point.longitude }
        // The creator holds the track's three points once editing starts.
        idleUntil("the track's points") { creator.trackLiveData.value?.points?.size == 3 }
        tap(fragment, MapPoint(46.5, 7.26)) // its middle point
        idleUntil("the point selected") { fragment.binding.insertPoint.visibility == View.VISIBLE }
        // With a middle point selected, the mark button reads toggle_split.
        assertEquals(fragment.getString(R.string.toggle_split), fragment.binding.markPoint.text.toString())
        googleMap(fragment).moveCamera(CameraUpdateFactory.newLatLng(LatLng(46.5, 7.262)))
        shadowOf(Looper.getMainLooper()).idle()
        fragment.binding.markPoint.performClick() // moves it to the crosshair
        // Index 1 is the moved middle point, now at the camera centre.
        assertEquals(7.262, longitudes()[1], 1e-6)
        tap(fragment, MapPoint(46.5, 7.27)) // the last point: a point is inserted before it
        googleMap(fragment).moveCamera(CameraUpdateFactory.newLatLng(LatLng(46.5, 7.266)))
        shadowOf(Looper.getMainLooper()).idle()
        // Insert adds the crosshair's 7.266 before the selected last point.
        fragment.binding.insertPoint.performClick()
        // Longitudes are rounded to three decimals because moved and inserted points come from the
        // camera projection. For example, 7.2660004 reads as 7.266.
        assertEquals(listOf(7.25, 7.262, 7.266, 7.27), longitudes().map { Math.round(it * 1000) / 1000.0 })
        // Selects the inserted point, then deletes it.
        tap(fragment, MapPoint(46.5, 7.266))
        fragment.binding.deletePoint.performClick()
        assertEquals(listOf(7.25, 7.262, 7.27), longitudes().map { Math.round(it * 1000) / 1000.0 })
        fragment.binding.actionsToolbar.doneButton.performClick() // saved over the track, no dialog
        // Polls until the stored second point is 7.262, the moved one.
        idleUntil("the track saved") { onIo { dao.getGroupTracks(mapId) }.single().coordinates.getOrNull(1)?.longitude?.let { Math.abs(it - 7.262) < 1e-6 } == true }
        // The id is kept: the edit is saved over the track, not as a new one.
        assertEquals("t1", onIo { dao.getGroupTracks(mapId) }.single().id)
    }

    @Test
    fun selectedTracksMenuSharesDeletesHidesAndMovesToAnotherMap() {
        // A second map as the target of the move.
        val otherMapId = onIo { dao.insertGroup(MyMap(name = "Dolomites")).toInt() }
        // Three parallel tracks 0.005° apart in latitude, one for each action.
        val fragment = openMapWithTracks(track("t1", 46.5), track("t2", 46.505), track("t3", 46.495))
        val activity = fragment.requireActivity() as AppCompatActivity
        fun menuRow(at: MapPoint, label: String) = trackMenuRow(fragment, at, label)
        val onT1 = MapPoint(46.5, 7.255)
        val onT2 = MapPoint(46.505, 7.255)
        val onT3 = MapPoint(46.495, 7.255)

        menuRow(onT1, "Share") // the sheet's first choice sends the track in every format
        val sheet = activity.supportFragmentManager.findFragmentByTag("SheetSelection:TAG") as DialogFragment
        // The sheet's root holds exactly one RecyclerView of options.
        val options = (sheet.requireView() as ViewGroup).let { r -> (0 until r.childCount).map(r::getChildAt) }.filterIsInstance<RecyclerView>().single()
        // The list is measured and laid out by hand so that its rows exist as children to click.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        options.layout(0, 0, 1080, 2000)
        options.getChildAt(0).performClick()
        // The share goes through a chooser whose wrapped intent is in EXTRA_INTENT.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // Four file URIs are sent for the one track.
        assertEquals(4, send.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)

        menuRow(onT1, "Delete") // confirmed
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("the track deleted") { onIo { dao.getGroupTracks(mapId) }.none { it.id == "t1" } }

        menuRow(onT2, "Hide")
        // Hiding keeps the track in the database but clears isVisible.
        idleUntil("the track hidden") { !onIo { dao.getGroupTracks(mapId) }.single { it.id == "t2" }.isVisible }

        menuRow(onT3, "Copy") // to the map picked in the dialog, its box ticked: moved there
        // The picker is in the fragment's child manager, not the parent's.
        idleUntil("the map picker") { fragment.childFragmentManager.findFragmentByTag("CopyTrackDialog") != null }
        val picker = fragment.childFragmentManager.findFragmentByTag("CopyTrackDialog") as MapPickerDialog
        val spinner = picker.dialog!!.findViewById<Spinner>(R.id.map_spinner)!!
        // Selects the row whose MyMap has the Dolomites map's id, found by id rather than by
        // position.
        spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as MyMap).id == otherMapId })
        picker.dialog!!.findViewById<CheckBox>(R.id.attach_to_map)!!.isChecked = true
        positiveButton(picker).performClick()
        idleUntil("the track moved") { onIo { dao.getGroupTracks(mapId) }.none { it.id == "t3" } }
        // The Dolomites map's only track has all three points.
        assertEquals(3, onIo { dao.getGroupTracks(otherMapId) }.single().coordinates.size)
    }

    @Test
    fun selectedWaypointsMenuNavigatesHidesDeletesAndCopies() {
        onIo {
            dao.insertWaypoints(WayPoint(id = "w1", groupId = mapId, name = "Spring", description = "", coordinate = MapPoint(46.5, 7.25)),
                WayPoint(id = "w2", groupId = mapId, name = "Cairn", description = "", coordinate = MapPoint(46.5, 7.27)),
                WayPoint(id = "w3", groupId = mapId, name = "Ford", description = "", coordinate = MapPoint(46.505, 7.26)))
        }
        val fragment = openMap()
        val map = googleMap(fragment)
        // Three separate markers once all the waypoints are drawn.
        idleUntil("the waypoints drawn") { map.markers.size == 3 }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(46.5, 7.26), 14f))
        shadowOf(Looper.getMainLooper()).idle()

        // Taps the waypoint's marker (unless one is selected), then its details card, then the menu
        // row with this label.
        fun menuItem(lng: Double, label: String, lat: Double = 46.5) {
            val marker = map.projection.toScreenLocation(LatLng(lat, lng))
            // 10 px above the coordinate's pixel, converted back to a coordinate for tap.
            val onMarker = map.projection.fromScreenLocation(Point(marker.x, marker.y - 10))
            // Skipped while a details card is shown, so a later call acts on the waypoint already
            // selected.
            if (fragment.binding.waypointDetails.root.visibility != View.VISIBLE) tap(fragment, MapPoint(onMarker.latitude, onMarker.longitude))
            idleUntil("the waypoint's details") { fragment.binding.waypointDetails.root.visibility == View.VISIBLE }
            // Tapping the details card opens the menu.
            fragment.binding.waypointDetails.root.performClick()
            tapMenuRow(label)
        }

        menuItem(7.25, "Navigate")
        // Navigate starts an intent whose data uses the google.navigation scheme.
        assertEquals("google.navigation", shadowOf(app).nextStartedActivity.data!!.scheme)
        menuItem(7.25, "Hide")
        idleUntil("the waypoint hidden") { !onIo { dao.getGroupWaypoints(mapId) }.single { it.id == "w1" }.isVisible }
        menuItem(7.27, "Delete") // confirmed
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("the waypoint deleted") { onIo { dao.getGroupWaypoints(mapId) }.none { it.id == "w2" } }
        menuItem(7.26, "Copy", lat = 46.505) // into the current map, the picker's first
        idleUntil("the map picker") { fragment.childFragmentManager.findFragmentByTag("CopyWaypointDialog") != null }
        // Confirms with the picker's default selection.
        positiveButton(fragment.childFragmentManager.findFragmentByTag("CopyWaypointDialog") as DialogFragment).performClick()
        // The copy is a second waypoint named Ford in the same map.
        idleUntil("the waypoint copied") { onIo { dao.getGroupWaypoints(mapId) }.count { it.name == "Ford" } == 2 }
    }

    @Test
    fun menuScreenshotOpensTheEditorOnTheSavedSnapshot() {
        val fragment = openMap()
        // clickMenuItem returns true when the menu item was handled.
        assertTrue(shadowOf(fragment.requireActivity()).clickMenuItem(R.id.action_screenshot))

        var started: Intent? = null
        // The started intent is kept when first seen, because nextStartedActivity removes it from
        // the queue.
        idleUntil("the editor started") { shadowOf(fragment.requireActivity()).nextStartedActivity?.also { started = it } != null }
        assertEquals(ScreenshotActivity::class.java.name, started!!.component!!.className)
        // The editor gets the snapshot's file path in the image extra.
        val image = File(started!!.getStringExtra("image")!!)
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
        // The file must start with the four bytes of png, and the next line requires it to be
        // longer than 100 bytes.
        assertArrayEquals(png, image.readBytes().copyOf(4))
        assertTrue(image.length() > 100)
        // The progress indicator is hidden again once the editor has started.
        assertFalse(fragment.binding.progress.visibility == View.VISIBLE)
    }
}
