/*
 * Runs the map screen's view model in Robolectric against an in-memory Room database, a real
 * repository and a recording map controller, with Koin started fresh for each test. The order
 * matters: setUp inserts the "Hike" map and stores its id as the last opened map, and only then
 * does viewModel() build the view model and wait until its selected map carries that id. After
 * that, each test calls view model methods and polls with await or eventually. Both helpers idle
 * the main looper between short sleeps until LiveData values or database rows settle. The GPS
 * tests grant location permissions, enable the GPS provider on the shadow LocationManager and feed
 * it simulated fixes.
 */
package com.dallefen.haiker.map

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import app.format.DataBlockBuilder
import app.map.controller.BaseMapController
import com.dallefen.haiker.creator.CacheWriter
import com.dallefen.haiker.creator.FigureCreator
import com.dallefen.haiker.creator.GpsTrackCreator
import com.dallefen.haiker.creator.TrackSplitter
import com.dallefen.haiker.creator.models.CreatorMarker
import com.dallefen.haiker.db.AppDatabase
import com.dallefen.haiker.db.FiguresDao
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.export.exporter.Exporter
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.NavigationDetails
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.FigureDeduplicator
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.util.PhotoManager
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.vm.CreateTrack
import com.dallefen.haiker.vm.GpsRecordingEvent
import com.dallefen.haiker.vm.MapViewModel
import com.dallefen.haiker.vm.OverviewState
import com.dallefen.haiker.vm.RecordingActive
import com.dallefen.haiker.vm.TrackSplitCallback
import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The map screen's view model on the app's repository and Room database: adding a waypoint,
 * drawing and saving a track, splitting and reversing it, recording a GPS track from
 * LocationManager (through the fused provider's stand-in) and continuing an unsaved one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapViewModelTest {
    private lateinit var context: Context
    private lateinit var db: AppDatabase
    private lateinit var dao: FiguresDao
    private lateinit var preferences: Preferences
    /**
     * Holds the row id Room gives the "Hike" group in setUp and stays 0 until then; tests use it
     * as the group id for inserts and lookups.
     */
    private var mapId = 0
    /**
     * JUnit makes a new test instance per test method, so this map's marker list starts empty in
     * every test.
     */
    private val map = PointMap()

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        prepareHost(context)
        // Pairs with stopKoin in tearDown, because Koin allows only one started context at a time
        // and every test starts its own.
        startKoin { androidContext(context as Application) }
        // allowMainThreadQueries lets the tests call the DAO directly on the test thread, which
        // Robolectric runs as the main thread.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        dao = db.figuresDao()
        preferences = Preferences(context)
        // insertGroup returns the new row id as a Long; it is narrowed to the Int id used for the
        // map's figures.
        mapId = dao.insertGroup(MyMap(name = "Hike")).toInt()
        // Must be written before viewModel() is called, since that helper blocks until the
        // selected map has this id.
        preferences.lastOpenedMapId = mapId
    }

    @After
    fun tearDown() {
        db.close()
        stopKoin()
    }

    /** The view model as the app's Koin definition builds it, showing the last opened map. */
    private fun viewModel(): MapViewModel {
        // The same repository instance is passed for both of the first two constructor parameters.
        val repository = FiguresRepository(dao)
        val units = UnitFormatter(preferences)
        val vm = MapViewModel(
            repository, repository, DataBlockBuilder(context, units), preferences, units,
            FigureDeduplicator(repository), LocationTracker(context, preferences.gpsRefreshInterval),
            Exporter(context, PhotoManager(context)), FigureCreator(preferences),
            GpsTrackCreator(CacheWriter(context, CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1)))),
            TrackSplitter(context, units)
        )
        // The map screen observes these; the selected map and its figures load only while observed.
        vm.selectedMap.observeForever {}
        vm.selectedMapName.observeForever {}
        // Without this wait, a test could act before the selected map is loaded, and its figures
        // would land nowhere or be checked too early.
        await(vm.selectedMap) { it?.id == mapId }
        return vm
    }

    /**
     * Polls up to 500 times, about five seconds of sleeping plus idling. Each pass idles the main
     * looper so posted LiveData updates get delivered, then returns the first value the predicate
     * accepts. The predicate can receive null while nothing has been set, and on timeout the
     * AssertionError reports the last value seen.
     */
    private fun <T> await(data: LiveData<T>, until: (T?) -> Boolean): T? {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until(data.value)) return data.value
            Thread.sleep(10)
        }
        throw AssertionError("LiveData never matched, last value ${data.value}")
    }

    /**
     * Uses the same polling loop for any condition, mainly database rows written off the main
     * thread, which no LiveData here reports.
     */
    private fun eventually(check: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition never met")
    }

    /**
     * Every point gets longitude 7.0; the list is mutable because Track takes its coordinates as a
     * mutable list.
     */
    private fun points(vararg lat: Double) = lat.map { MapPoint(it, 7.0) }.toMutableList()

    @Test
    fun waypointAddedToTheCurrentMapIsSavedAndShown() {
        val vm = viewModel()
        vm.addWaypoint(WayPoint(id = "w1", groupId = mapId, name = "Spring", description = "", coordinate = MapPoint(46.5, 7.25)))

        // Waits until w1 appears among the shown figures; the size check then proves the map shows
        // nothing else.
        val shown = await(vm.selectedMapName) { figures -> figures.orEmpty().any { it.id == "w1" } }
        assertEquals(1, shown!!.size)
        assertEquals("Spring", dao.getGroupWaypoints(mapId).single().name)
    }

    @Test
    fun drawnTrackIsSavedToTheCurrentMapAndCreationCloses() {
        val vm = viewModel()
        vm.startFigureCreation(FigureType.Track)
        // startFigureCreation fills the creator's track LiveData asynchronously, so points are
        // added only after it is non-null.
        await(vm.figureCreator.trackLiveData) { it != null }
        assertEquals(CreateTrack(FigureType.Track), vm.figureCreationState.value)
        // Any marker the creator places goes through PointMap.createWayPointAt and is recorded in
        // map.markers.
        points(46.0, 46.01, 46.02).forEach { vm.figureCreator.addPoint(it, map, true) }

        // What the save dialog's action does with the drawn points.
        val drawn = vm.figureCreator.trackLiveData.value!!.points.map { it.point }.toMutableList()
        // The Track is built without a groupId, yet the assertions below find it under mapId, so
        // saving must attach it to the current map.
        vm.saveToDb(listOf(Track("t1", "Ridge", "", coordinates = drawn, type = FigureType.Track)))
        vm.closeTrackCreation()

        eventually { dao.getGroupTracks(mapId).isNotEmpty() }
        assertEquals(listOf(46.0, 46.01, 46.02), dao.getGroupTracks(mapId).single().coordinates.map { it.latitude })
        await(vm.figureCreator.trackLiveData) { it == null }
        assertEquals(OverviewState, vm.figureCreationState.value)
        // Each marker placed while drawing must have been removed once creation closed.
        assertTrue(map.markers.all { it.removed })
    }

    @Test
    fun trackIsSplitAtAPointAndReversed() {
        // Each timestamp is the latitude in seconds, so 1.0 gets 1000 ms and 5.0 gets 5000 ms.
        val timed = points(1.0, 2.0, 3.0, 4.0, 5.0).map { it.copy(timeStamp = Date(it.latitude.toLong() * 1000)) }
        val track = Track("t1", "Loop", "walk", groupId = mapId, coordinates = timed.toMutableList(), type = FigureType.Track)
        // The track is inserted through the DAO before the view model exists, so it arrives with
        // the map's first load.
        dao.insertAll(emptyList(), listOf(track))
        val vm = viewModel()

        vm.initTrackSplit(track, map)
        eventually { vm.trackSplitter.points.size == 5 }
        // Index 2 is the point at latitude 3.0, so the split gives [1, 2, 3] and [3, 4, 5]; the
        // callback is given the two new names.
        TrackSplitCallback(vm, vm.trackSplitter.points[2].id, track).invoke("Loop 1", "Loop 2")

        eventually { dao.getGroupTracks(mapId).size == 2 }
        val halves = dao.getGroupTracks(mapId).associateBy { it.name }
        // Both halves hold the split point; the original is gone.
        assertEquals(listOf(1.0, 2.0, 3.0), halves.getValue("Loop 1").coordinates.map { it.latitude })
        assertEquals(listOf(3.0, 4.0, 5.0), halves.getValue("Loop 2").coordinates.map { it.latitude })
        // The splitter's track is cleared once the split has been saved.
        eventually { vm.trackSplitter.track == null }

        vm.reverseTrack(halves.getValue("Loop 2"))
        // Reversal finishes asynchronously, so this waits until the first stored point is the old
        // last one.
        eventually { dao.getTracks(listOf(halves.getValue("Loop 2").id)).single().coordinates.first().latitude == 5.0 }
        assertEquals(listOf(5.0, 4.0, 3.0), dao.getTracks(listOf(halves.getValue("Loop 2").id)).single().coordinates.map { it.latitude })
        // The reversed track keeps the recorded span and the steps between its points.
        assertEquals(listOf(3000L, 4000L, 5000L), dao.getTracks(listOf(halves.getValue("Loop 2").id)).single().coordinates.map { it.timeStamp?.time })
    }

    @Test
    fun gpsRecordingTakesLocationsContinuesAfterRestartAndIsSavedOnStop() {
        // Without these grants, recording and location updates cannot get fixes in the test.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Fixes 2 s apart, past the settings' refresh interval (1.5 s), 5 m accurate and 11 m apart, as the recording's Kalman filter keeps.
        var seconds = 0L
        // Each call advances the shared clock by 2 s, so the fixes carry times of 2000, 4000 and
        // then, after the restart, 6000 ms, with matching elapsed-realtime nanoseconds.
        fun fix(lat: Double) = shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            seconds += 2
            latitude = lat; longitude = 7.0; accuracy = 5f; time = seconds * 1000; elapsedRealtimeNanos = seconds * 1_000_000_000
        })
        // The tests expect one line in this file for each recorded point.
        val cache = File(context.cacheDir, "recording.txt")

        val first = viewModel()
        first.initGpsTrackRecording(context)
        first.startGpsTrackRecording()
        await(first.trackSplitState) { it == RecordingActive }
        // Starting a recording must launch a service; Robolectric records it as the next started
        // service.
        assertTrue(shadowOf(context as Application).nextStartedService != null)
        fix(46.0)
        fix(46.0001)
        // Captures the two accepted latitudes, [46.0, 46.0001], to compare with what the restart
        // restores.
        val taken = await(first.gpsTrackCreator.trackLiveData) { it?.points?.size == 2 }!!.points.map { it.latitude }
        eventually { cache.readLines().size == 2 }
        // The screen goes away without saving: the cache is what a restart offers again.
        first.gpsData.stopUpdates()

        // A second view model on the same database and cache file plays the part of the screen
        // being created again.
        val vm = viewModel()
        vm.continueNotSavedGpsTrack()
        // The cached points come back; updates start again (with the last known fix).
        val restored = await(vm.gpsTrackCreator.trackLiveData) { (it?.points?.size ?: 0) >= 2 }!!.points
        assertEquals(taken, restored.take(2).map { it.latitude })
        fix(46.0002)
        // Copies the points once the 46.0002 fix is last, and uses that list both for saving and
        // for the final equality check.
        val recorded = await(vm.gpsTrackCreator.trackLiveData) { it?.points?.last()?.latitude == 46.0002 }!!.points.toMutableList()
        // The cache still holds the points from before the restart, for a second restart.
        eventually { cache.readLines().size == recorded.size }

        // Stop from the screen: the recorded points are saved, then the recording ends.
        vm.saveToDb(listOf(Track("g1", "Recorded", "", coordinates = recorded, type = FigureType.Track)))
        vm.stopGpsTrackRecording(context)
        await(vm.trackSplitState) { it == GpsRecordingEvent.STOPPED }
        eventually { dao.getGroupTracks(mapId).isNotEmpty() }
        // The assertion compares whole MapPoint values, so the timestamps must survive the save as
        // well as the coordinates.
        assertEquals(recorded, dao.getGroupTracks(mapId).single().coordinates)
        assertNull(vm.gpsTrackCreator.trackLiveData.value)
        // A stopped recording leaves no cache behind, so a later restart has nothing to continue.
        assertFalse(cache.exists())
    }

    @Test
    fun navigationWaitsForAFixThenKeepsItsDestination() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val vm = viewModel()
        val destination = MapPoint(46.1, 7.0)
        // As the map screen's navigateTo calls it before the first fix.
        vm.updateNavigationDistance(destination, null)
        assertEquals(NavigationDetails.WaitingForLocation(destination), vm.navigationDetails.value)

        vm.gpsData.startUpdates(true)
        // Idling here lets the location request register before the first simulated fix arrives.
        shadowOf(Looper.getMainLooper()).idle()
        for (second in 1..2L) shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // The first fix is 46.0001 at 2000 ms and the second is 46.0002 at 4000 ms.
            latitude = 46.0 + second / 10000.0; longitude = 7.0; accuracy = 5f; time = second * 2000; elapsedRealtimeNanos = second * 2_000_000_000
        })
        // A time of 4000 means the second fix has reached the view model, after which the
        // destination is checked.
        eventually { vm.gpsTrackState.value?.time == 4000L }
        assertEquals(destination, vm.navigationDetails.value!!.pointTo)
    }

    /** A map that only makes the point markers drawing and splitting put on it. */
    class PointMap : BaseMapController({ null }) {
        // Keeps the id it was created with and records whether remove() was called; every other
        // call does nothing.
        class Marker(private val id: String) : CreatorMarker {
            var removed = false
            override fun setPosition(mapPoint: MapPoint) {}
            override fun getId() = id
            override fun remove() { removed = true }
            override fun setVisible(visible: Boolean) {}
        }

        val markers = mutableListOf<Marker>()
        // The marker's id comes from the title, so a null title throws here.
        override fun createWayPointAt(mapPoint: MapPoint, title: String?) = Marker(title!!).also { markers += it }
        override fun selectWayPointById(id: String) {}
        override fun zoomToBounds(boundingBox: com.dallefen.haiker.model.BoundBox) {}
        override fun attachListeners() {}
        override fun detachListeners() {}
        override fun detachGps(gpsData: LocationTracker) {}
        override fun onGpsStop(gpsData: LocationTracker) {}
        override fun onGpsUpdate(gpsData: LocationTracker) {}
        override fun setMapType(mapType: com.dallefen.haiker.tiles.MapType) {}
        override fun initMapCallbacks() {}
        override fun onMapReady() {}
        override fun releaseCallbacks() {}
        override fun showPointMarker(point: MapPoint) {}
        override fun enableMyLocation() {}
        override fun zoomIn() {}
        override fun zoomOut() {}
        override fun selectTrackById(id: String, focusOnSelect: Boolean) {}
        override fun loadFigures(figures: List<com.dallefen.haiker.model.MapFigure>, focusOnAttach: Boolean) {}
        override fun showNavigation(navigationDetails: com.dallefen.haiker.model.NavigationDetails) {}
        override fun onFigureCreated(figureCreateData: com.dallefen.haiker.creator.models.FigureCreateData) {}
        override fun onPolygonCreated(figureCreateData: com.dallefen.haiker.creator.models.FigureCreateData) {}
        override fun onTrackCreated(trackCreateData: com.dallefen.haiker.creator.models.GpsCreateData) {}
        override fun cancelCreation() {}
        // Throws, so any call to this method fails the test that reached it.
        override fun createTrackMarker(figureCreationPoint: com.dallefen.haiker.creator.models.FigureCreationPoint) = throw UnsupportedOperationException()
        override fun moveCamera(point: MapPoint, bearing: Float, stickToPoint: Boolean) {}
        // Throws, so any call to this method fails the test that reached it.
        override fun getVisibleBounds() = throw UnsupportedOperationException()
        override fun getCameraCenter() = throw UnsupportedOperationException()
        override fun setCameraChangeCallback(callback: (Any?) -> Any?) {}
        override fun fitCameraToPoints(padding: Int, points: List<MapPoint>, animated: Boolean) {}
        override fun centerOnPoint(point: MapPoint, focusOnSelect: Boolean) {}
        override fun clearPointMarker() {}
        override fun deselectTrack(id: String) {}
        override fun clearNavigation() {}
        override fun selectCreationMarker(marker: CreatorMarker) {}
    }
}
