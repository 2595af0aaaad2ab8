package com.dallefen.haiker.map

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.map.controller.MapFigureController
import com.dallefen.haiker.App
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.tiles.CachedTileProvider
import com.dallefen.haiker.tiles.CustomOnlineMapType
import com.dallefen.haiker.tiles.GoogleMapType
import com.dallefen.haiker.tiles.HighQualityTileProvider
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.tiles.PredefinedOnlineMapType
import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The Google map's controller on the map stand-in: a map's figures drawn (waypoints clustered by
 * the clustering count of the settings, tracks as lines, areas as polygons), a waypoint selected
 * with its highlighted icon, and the map types (Google types, online tiles with their cache, high
 * quality) applied.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapControllerTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var preferences: Preferences
    private lateinit var map: GoogleMap
    private val selected = mutableListOf<WayPoint>()

    @Before
    fun setUp() {
        prepareHost(context)
        App.context = context
        preferences = Preferences(context)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mapView = MapView(activity)
        activity.setContentView(mapView, FrameLayout.LayoutParams(1080, 1920))
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        mapView.layout(0, 0, 1080, 1920)
        mapView.onCreate(null)
        mapView.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun controller(type: MapType) = MapFigureController(
        context, map, type, preferences, MapScaleView(context),
        null, { selected += it }, { null }, { _, _ -> }, { null }, null, null, { null }
    )

    /**
     * Runs the main looper until the cluster renderer (on its own threads) has drawn [count]
     * markers, [waypoints] of them single waypoints, and its animations have ended.
     */
    private fun awaitMarkers(count: Int, waypoints: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (map.markers.size == count && map.markers.count { it.tag is WayPoint } == waypoints) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                return
            }
            Thread.sleep(20)
        }
        throw AssertionError("expected $count markers, map has ${map.markers.size}")
    }

    private fun waypoint(id: String, lat: Double, lon: Double) =
        WayPoint(id = id, name = "Point $id", description = "", coordinate = MapPoint(lat, lon), icon = "icons/basic/basic_red.png")

    private fun pixelAbove(snapshot: Bitmap, position: LatLng): Int {
        val point = map.projection.toScreenLocation(position)
        return snapshot.getPixel(point.x, point.y - 4)
    }

    private fun snapshot(): Bitmap {
        var bitmap: Bitmap? = null
        map.snapshot({ bitmap = it })
        shadowOf(Looper.getMainLooper()).idle()
        return bitmap!!
    }

    @Test
    fun drawsTheFiguresOfAMapWithNearWaypointsClustered() {
        preferences.markersClusteringCount = 3
        val near = listOf(waypoint("a", 46.5000, 7.2500), waypoint("b", 46.5003, 7.2502), waypoint("c", 46.5001, 7.2505))
        val far = waypoint("d", 46.5400, 7.3000)
        val track = Track("t", "Ridge", "", Color.BLUE, 0,
            mutableListOf(MapPoint(46.50, 7.26), MapPoint(46.51, 7.27), MapPoint(46.52, 7.28)), type = FigureType.Track)
        val area = Track("s", "Meadow", "", Color.GREEN, 0,
            mutableListOf(MapPoint(46.53, 7.25), MapPoint(46.53, 7.26), MapPoint(46.535, 7.26)), type = FigureType.Area)
        val controller = controller(GoogleMapType("google_normal", "Normal", 0, googleMapId = GoogleMap.MAP_TYPE_NORMAL))

        controller.loadFigures(near + far + track + area, true)

        // The three near waypoints make one cluster marker; the far one stands alone.
        awaitMarkers(2, 1)
        assertEquals(listOf(far), map.markers.mapNotNull { it.tag as? WayPoint })
        assertEquals(track.coordinates.map { it.geoPoint }, map.polylines.single().points)
        assertSame(track, map.polylines.single().tag)
        assertEquals(area.coordinates.map { it.geoPoint }, map.polygons.single().points.take(3))
        // The whole map is in view.
        val bounds = map.projection.visibleRegion.latLngBounds
        assertTrue((near + far).all { bounds.contains(it.coordinate.geoPoint) })

        // Close in, the cluster opens into its waypoints, each drawn with its icon.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(near[0].coordinate.geoPoint, 20f))
        awaitMarkers(4, 4)
        assertEquals((near + far).toSet(), map.markers.map { it.tag }.toSet())
        assertEquals(Color.rgb(229, 57, 53), pixelAbove(snapshot(), near[1].coordinate.geoPoint))

        // Selecting a waypoint reports it and shows its highlighted icon.
        controller.selectWayPointById("b")
        assertEquals(listOf(near[1]), selected)
        assertEquals(Color.rgb(0x78, 0xb4, 0xd9), pixelAbove(snapshot(), near[1].coordinate.geoPoint))
    }

    @Test
    fun appliesGoogleTypesAndOnlineTileMaps() {
        val controller = controller(GoogleMapType("google_terrain", "Terrain", 0, googleMapId = GoogleMap.MAP_TYPE_TERRAIN))
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType)
        assertTrue(map.tileOverlays.isEmpty())

        // An online map switches the base map off and lays its cached tiles over it half a second later.
        controller.setMapType(PredefinedOnlineMapType("topo", "Topo", 0, maxZoomLevel = 17f, url = "http://127.0.0.1:9/{z}/{x}/{y}.png"))
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.mapType)
        assertEquals(17f, controller.maxZoom)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(map.tileOverlays.single().tileProvider is CachedTileProvider)

        // With high map quality the next map's tiles are joined from the cached ones; the old overlay goes.
        preferences.highOnlineMapQuality = true
        controller.setMapType(CustomOnlineMapType("mine", "Mine", url = "http://127.0.0.1:9/t/{z}/{x}/{y}.png"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(map.tileOverlays.single().tileProvider is HighQualityTileProvider)

        controller.setMapType(GoogleMapType("google_hybrid", "Satellite", 0, googleMapId = GoogleMap.MAP_TYPE_HYBRID))
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
        assertTrue(map.tileOverlays.isEmpty())
    }
}
