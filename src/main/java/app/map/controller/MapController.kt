/*
 * Shows one waypoint, track or area at a time on a Google map and chooses its base map. The
 * secondary constructor stores the map and settings, turns off the built-in controls, then applies
 * the map type. The no-argument constructor leaves every field null, so drawFigure and
 * zoomToPoints fail when they cast viewModel. drawFigure removes the previous shapes before adding
 * a new one, so only the latest figure stays visible.
 */
package app.map.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.koin.support.FigureFactory
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.tiles.CachedTileProvider
import com.dallefen.haiker.tiles.CustomOnlineMapType
import com.dallefen.haiker.tiles.GoogleMapType
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.tiles.PredefinedOnlineMapType
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.TileOverlay
import java.io.Serializable

/**
 * Draws one figure at a time on the map and sets up the map type (the track points screen uses
 * it). The fields are typed Any? as the merged class left them; the comments marked "builder" name
 * the event-builder role this class also had, which nothing in the app uses and which is left out.
 */
class MapController() {

    // builder: transport name
    @JvmField
    var context: Any? = null

    /**
     * Holds the GoogleMap. Every method casts it back, so the secondary constructor must have set
     * it first.
     */
    @JvmField
    var viewModel: Any? = null

    // builder: encoded payload
    @JvmField
    var mapType: Any? = null

    // builder: event millis
    @JvmField
    var preferences: Any? = null

    // builder: uptime millis
    @JvmField
    var layersGroup: Any? = null

    // builder: auto metadata
    @JvmField
    var tileProvider: Any? = null

    @JvmField
    var figures: Serializable? = null

    /**
     * The last marker added for a waypoint. It is removed at the start of the next drawFigure
     * call.
     */
    @JvmField
    var waypointMarker: Any? = null

    /**
     * The last track polyline, replaced the same way as waypointMarker.
     */
    @JvmField
    var trackMarker: Any? = null

    /**
     * The last area polygon, replaced the same way as waypointMarker.
     */
    @JvmField
    var areaMarker: Any? = null

    constructor(
        context: Context,
        viewModel: GoogleMap,
        mapType: MapType,
        preferences: Preferences
    ) : this() {
        this.context = context
        this.viewModel = viewModel
        this.mapType = mapType
        this.preferences = preferences

        viewModel.maxZoomLevel
        figures = ArrayList<MapFigure>()
        viewModel.uiSettings.setZoomControlsEnabled(false)
        viewModel.uiSettings.setMyLocationButtonEnabled(false)
        viewModel.uiSettings.setMapToolbarEnabled(false)
        // This runs last, after viewModel is stored, because setMapType casts viewModel to
        // GoogleMap.
        setMapType(mapType)
    }

    fun drawFigure(figure: MapFigure, preview: Boolean) {
        val map = viewModel as GoogleMap
        val prefs = preferences as Preferences
        (waypointMarker as Marker?)?.remove()
        (trackMarker as Polyline?)?.remove()
        (areaMarker as Polygon?)?.remove()

        // Only WayPoint and Track figures draw anything. Any other MapFigure leaves the map empty
        // after the removals above.
        when (figure) {
            is WayPoint -> {
                val markerOptios = MarkerOptions().apply {
                    position(figure.coordinate.geoPoint)
                    title("WAYPOINT")

                    // An empty icon name falls back to the default icon instead of a per-waypoint
                    // one.
                    icon(if (figure.icon.isEmpty()) {
                        FigureFactory.getDefaultIcon()
                    } else {
                        FigureFactory.getWayPointIcon(figure)
                    })

                    // Icons whose name contains "round_" are centred on the coordinate. Other
                    // icons keep the Google Maps default anchor, the bottom centre of the image.
                    if (figure.icon.contains("round_")) {
                        anchor(0.5f, 0.5f)
                    }
                }
                waypointMarker = map.addMarker(markerOptios)
            }

            is Track -> {
                when (figure.type) {
                    FigureType.Track -> {
                        // draw only tracks with at least two points
                        if (figure.points.size > 1) {
                            val poly = FigureFactory.createTrackRoute(
                                figure,
                                prefs.showTrackStartEndMarkers,
                                prefs.showTrackDirection,
                                prefs.trackLineWidth
                            )
                            trackMarker = map.addPolyline(poly)
                        }
                    }

                    FigureType.Area -> {
                        // draw only areas with at least three points
                        if (figure.points.size > 2) {
                            val poly =
                                FigureFactory.createPolyline(figure, prefs.trackLineWidth)
                            areaMarker = map.addPolygon(poly)
                        }
                    }
                }
            }
        }

        // The camera fit never animates here. One point centres the view at zoom 14, and no points
        // leave the camera where it is.
        if (preview) {
            zoomToPoints(this, figure.points.map { it.geoPoint }, false)
        }
    }

    /**
     * The old tile provider and overlay are released before the new type is applied, so the
     * previous overlay is gone before the new type takes effect.
     */
    private fun setMapType(mapType: MapType) {
        Log.d(TAG, "Setting map type")

        (tileProvider as CachedTileProvider?)?.cleanup()
        this.mapType = mapType

        //clean up old layer
        (layersGroup as TileOverlay?)?.remove()
        // Cleared so that a later call does not try to remove the same overlay again.
        layersGroup = null

        val map = viewModel as GoogleMap
        if (mapType is GoogleMapType) {
            map.setMapType(mapType.googleMapId)
            map.maxZoomLevel
        } else if (mapType is PredefinedOnlineMapType) {
            val mapName = mapType.name
            val maxZoomLevel = mapType.maxZoomLevel
            val urlTemplate: String = mapType.url
            // Switches off Google's own base map, leaving the online type's tiles to the posted
            // task.
            map.setMapType(GoogleMap.MAP_TYPE_NONE)
            // The task runs on the main looper 500 ms later and receives this controller, the URL
            // template, the name and the maximum zoom.
            Handler(Looper.getMainLooper()).postDelayed(
                MapTypeSwitchTask(this, urlTemplate, mapName, maxZoomLevel, 1),
                500L
            )
        } else if (mapType is CustomOnlineMapType) {
            val mapName = mapType.name
            val maxZoomLevel = mapType.maxZoomLevel
            val urlTemplate: String = mapType.url
            map.setMapType(GoogleMap.MAP_TYPE_NONE)
            Handler(Looper.getMainLooper()).postDelayed(
                MapTypeSwitchTask(this, urlTemplate, mapName, maxZoomLevel, 1),
                500L
            )
        }
    }


    companion object {
        private val TAG: String = MapController::class.java.simpleName

        /**
         * Fits the camera to geoPoints. One point gives zoom 14 at that point. Two or more give
         * the smallest bounds that hold them all, with 25 pixels of padding, animated only when
         * animate is true.
         */
        @JvmStatic
        fun zoomToPoints(
            controller: MapController,
            geoPoints: List<LatLng>,
            animate: Boolean,
        ) {
            val map = controller.viewModel as GoogleMap
            if (geoPoints.isEmpty()) return
            // A single point would give zero-size bounds, so a fixed zoom is used and animate is
            // ignored.
            if (geoPoints.size == 1) {
                val cameraUpdate = CameraUpdateFactory
                    .newLatLngZoom(geoPoints.first(), 14.0f)
                map.moveCamera(cameraUpdate)
            } else {
                val boundsCollector = LatLngBounds.Builder()
                geoPoints.forEach { boundsCollector.include(it) }
                val bounds = boundsCollector.build()
                val cameraUpdate = CameraUpdateFactory
                    .newLatLngBounds(bounds, 25)
                if (animate) {
                    map.animateCamera(cameraUpdate)
                } else {
                    map.moveCamera(cameraUpdate)
                }
            }
        }
    }

    /** Draws [track] alone; the first time the camera is fitted to it. */
    fun showTrack(track: Track, firstLoad: Boolean) = drawFigure(track, firstLoad)
}
