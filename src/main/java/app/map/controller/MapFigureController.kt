/*
 * Draws and manages the app's map figures on a Google Maps view: waypoints go through a marker
 * ClusterManager whose renderer is the overlay manager, and tracks become clickable polylines or
 * polygons tagged with their Track. The constructor wires the cluster manager, camera and click
 * listeners, then applies the starting map type; later calls swap listener sets depending on
 * whether the map is browsing or creating figures. Selection methods turn a tapped shape or marker
 * into a SelectedFigure held by the base class and may move the camera. Creation callbacks draw
 * the figure being built and keep a remover on its create data, with distance markers from a
 * lazily built renderer.
 */
package app.map.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.koin.support.FigureFactory
import app.koin.support.MarkerBubbles
import logging.Logger2
import com.dallefen.haiker.creator.models.CreatorMarker
import com.dallefen.haiker.creator.models.DistanceMarkersRenderer
import com.dallefen.haiker.creator.models.FigureCreateData
import com.dallefen.haiker.creator.models.FigureCreationPoint
import com.dallefen.haiker.creator.models.FigureDrawable
import com.dallefen.haiker.creator.models.FigureMarkerHandle
import com.dallefen.haiker.creator.models.GpsCreateData
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.BoundBox
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.NavigationDetails
import com.dallefen.haiker.model.SelectedFigure
import com.dallefen.haiker.model.SelectedPolygon
import com.dallefen.haiker.model.SelectedTrack
import com.dallefen.haiker.model.SelectedTrackMarker
import com.dallefen.haiker.model.SelectedTrackPoint
import com.dallefen.haiker.model.SelectedWaypoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.tiles.CachedTileProvider
import com.dallefen.haiker.tiles.CustomOnlineMapType
import com.dallefen.haiker.tiles.GoogleMapType
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.tiles.PredefinedOnlineMapType
import com.dallefen.haiker.util.LocationTracker
import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.clustering.ClusterManager
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * Tracks and waypoints reach the map only through loadFigures; the select and deselect methods
 * find shapes by the Track or WayPoint stored in each shape's tag, so every added shape must carry
 * that tag.
 */
class MapFigureController(
    val context: Context,
    val googleMap: GoogleMap,
    private var mapType: MapType,
    val preferences: Preferences,
    val scaleView: MapScaleView,
    val onTrackSelected: ((Track) -> Unit)?,
    val onWayPointSelected: ((WayPoint) -> Unit)?,
    val onFigureChanged: (Any?) -> Any?,
    val onMapEvent: (Any?, Any?) -> Unit,
    val onRouteChanged: (Any?) -> Any?,
    val onFigureTapped: ((CreatorMarker) -> Unit)?,
    val onClear: (() -> Unit)?,
    predefinedOverlay: (Any?) -> Any?
) : BaseMapController(predefinedOverlay) {

    /**
     * Tile source for online map types; setMapType and onGpsStop call cleanup() on whatever
     * instance is held here.
     */
    var tileProvider: CachedTileProvider? = null
    var cameraZoom: Float = 0f
    var lastUpdateTime: Long = 0L
    var lastTarget: LatLng? = null
    var lastBounds: LatLngBounds? = null
    var predefinedOverlayRef: TileOverlay? = null
    var googleOverlay: TileOverlay? = null
    /**
     * The dashed route from showNavigation; replaced on each call and removed by clearNavigation.
     */
    var navigationFigure: Polyline? = null
    /**
     * The single elevation marker; showPointMarker clears the previous one first, so at most one
     * exists.
     */
    var pointMarker: Marker? = null

    val tag: String = MapFigureController::class.java.simpleName
    /**
     * Upper bound for zoomIn; starts at the map's own limit and is reset by setMapType to either
     * the map's limit or the online type's maxZoomLevel.
     */
    var maxZoom: Float = googleMap.maxZoomLevel

    /**
     * Shapes drawn for tracks whose type ordinal is 0, each tagged with its Track; searched by
     * selectTrackById and deselectTrack.
     */
    val polygonTracks = ArrayList<Polyline>()
    /**
     * Shapes drawn for tracks whose type ordinal is 1, each tagged with its Track.
     */
    val polylineTracks = ArrayList<Polygon>()

    val clusterManager: ClusterManager<WayPoint>
    val overlayManager: MapOverlayManager
    /**
     * Built by its factory only on the first getDistanceMarkersRenderer call, so no renderer
     * exists until a creation or GPS stop asks for it.
     */
    val distanceMarkers: Lazy<Any?>
    val creatorProvider: Lazy<Any?>
    val defaultPadding: Int

    init {
        // The cluster manager needs the map to add its markers, so it is created before any
        // listener is attached.
        val manager = ClusterManager<WayPoint>(context, googleMap)
        val itemClickListener = ActionRunnable(this, 6)
        manager.setOnClusterItemClickListener(itemClickListener)
        clusterManager = manager
        // The overlay manager receives this controller and the cluster manager, so it must be
        // built after clusterManager is assigned.
        overlayManager = MapOverlayManager(this, context, googleMap, clusterManager)
        distanceMarkers = lazy(CreatorFactory(this, 0))
        creatorProvider = lazy(CreatorFactory(this, 1))
        defaultPadding = 150

        // Detach the current renderer before handing rendering to the overlay manager
        val oldRenderer = clusterManager.renderer
        oldRenderer.setOnClusterItemClickListener(null)
        oldRenderer.setOnClusterClickListener(null)
        clusterManager.clusterMarkerCollection.clear()
        clusterManager.markerCollection.clear()
        val rendererItemMarkers = clusterManager.markerCollection
        rendererItemMarkers.setOnMarkerClickListener(null)
        rendererItemMarkers.setOnInfoWindowClickListener(null)
        rendererItemMarkers.setOnInfoWindowLongClickListener(null)
        val rendererClusterMarkers = clusterManager.clusterMarkerCollection
        rendererClusterMarkers.setOnMarkerClickListener(null)
        rendererClusterMarkers.setOnInfoWindowClickListener(null)
        rendererClusterMarkers.setOnInfoWindowLongClickListener(null)
        // The old renderer's listeners and marker collections are already cleared. setRenderer
        // calls onAdd on the overlay manager and copies the manager's click listeners onto it, so
        // clicks still reach the manager.
        clusterManager.setRenderer(overlayManager)
        // Running cluster() once after the renderer swap makes the new renderer draw the current,
        // still empty item set.
        clusterManager.cluster()

        val adapter = ListenerAdapter(this)
        googleMap.setOnCameraIdleListener(adapter)
        // The cluster manager receives marker clicks and passes them to its collections, which is
        // how cluster and item click listeners fire.
        googleMap.setOnMarkerClickListener(clusterManager)
        googleMap.uiSettings.setZoomControlsEnabled(false)
        googleMap.setOnCameraMoveListener(ActionRunnable(this, 7))
        googleMap.setOnCameraMoveStartedListener(ActionRunnable(this, 8))
        initMapCallbacks()
        googleMap.uiSettings.setMyLocationButtonEnabled(false)
        googleMap.uiSettings.setMapToolbarEnabled(false)
        // Applied last so the listeners above are already in place when the first map type is set.
        setMapType(mapType)
    }

    override fun selectWayPointById(id: String) {
        try {
            // Only markers in the manager's marker collection are searched; when no tag matches,
            // nothing is selected and no error is raised.
            val markers = clusterManager.markerCollection.markers
            val marker = markers.find { e ->
                (e.tag as WayPoint).id == id
            }
            if (marker != null) {
                // Passing true lets selectWayPoint zoom in to level 17 when camera focus is
                // enabled.
                selectWayPoint(marker, true)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // The report is handed to the crash reporter, so the caller doesn't wait for it.
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    override fun zoomToBounds(boundingBox: BoundBox) {
        val builder = LatLngBounds.Builder()
        // LatLng takes latitude first, so xmin and xmax are read as latitudes and ymin and ymax as
        // longitudes; the two corners span the box and the camera fits it with 10 pixels of
        // padding.
        builder.include(LatLng(boundingBox.xmin, boundingBox.ymin))
        builder.include(LatLng(boundingBox.xmax, boundingBox.ymax))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10))
    }

    override fun attachListeners() {
        // The map holds one listener per event, so this set replaces the one from
        // initMapCallbacks; marker clicks then no longer pass through the cluster manager.
        googleMap.setOnMapClickListener(null)
        googleMap.setOnMapLongClickListener(null)
        googleMap.setOnMarkerClickListener(ActionRunnable(this, 4))
        googleMap.setOnPolylineClickListener(ActionRunnable(this, 5))
        googleMap.setOnPolygonClickListener(ListenerAdapter(this))
    }

    override fun detachListeners() {
        // Clears the cluster click listener on both the manager and its renderer, since
        // initMapCallbacks set it on both.
        googleMap.setOnMapClickListener(null)
        googleMap.setOnMapLongClickListener(null)
        googleMap.setOnMarkerClickListener(null)
        clusterManager.setOnClusterClickListener(null)
        clusterManager.renderer.setOnClusterClickListener(null)
        googleMap.setOnPolylineClickListener(null)
        googleMap.setOnPolygonClickListener(null)
    }

    override fun detachGps(gpsData: LocationTracker) {
        // Without a location source the map stops receiving fixes; the callback is removed by this
        // controller's tag, the same key used for the whole controller.
        googleMap.setLocationSource(null)
        gpsData.removeCallback(tag)
    }

    override fun onGpsStop(gpsData: LocationTracker) {
        detachGps(gpsData)
        // Clears the distance markers, then resets the renderer's zoom and hash memory and cancels
        // its pending update, so the next updateMarkers call redraws from scratch instead of
        // matching stale values.
        getDistanceMarkersRenderer()?.clearMarkers()
        val renderer = getDistanceMarkersRenderer()
        if (renderer != null) {
            renderer.lastZoom = -1.0f
            renderer.lastHash = 0
            renderer.updateJob?.cancel(null)
        }
        // googleMap.clear() removes every marker, shape and tile overlay from the map, but the
        // lists and fields here keep their references.
        tileProvider?.cleanup()
        googleMap.clear()
    }

    override fun onGpsUpdate(gpsData: LocationTracker) {
        // A new GpsLocationSource is installed on each update, replacing the previous one.
        googleMap.setLocationSource(GpsLocationSource(gpsData, this))
    }

    override fun setMapType(mapType: MapType) {
        Log.d(tag, "Setting map type")
        this.mapType = mapType
        // The previous overlay and tile cache are dropped before any branch, so each switch starts
        // without an online layer.
        predefinedOverlayRef?.remove()
        predefinedOverlayRef = null
        tileProvider?.cleanup()
        if (mapType is GoogleMapType) {
            googleMap.setMapType(mapType.googleMapId)
            // Native map types report their own limit, so maxZoom is read back after the switch.
            maxZoom = googleMap.maxZoomLevel
            googleOverlay?.remove()
            googleOverlay = null
            return
        }
        if (mapType is PredefinedOnlineMapType) {
            val name = mapType.name
            val zoomLevel = mapType.maxZoomLevel
            val url = mapType.url
            // The native base map is turned off so only the online tiles show; maxZoom then comes
            // from the type, for example 18 blocks zoomIn at 17.5.
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE)
            maxZoom = zoomLevel
            // The switch task runs on the main thread after 500 ms rather than in this call.
            Handler(Looper.getMainLooper()).postDelayed(MapTypeSwitchTask(this, url, name, zoomLevel, 0), 500L)
            return
        }
        if (mapType is CustomOnlineMapType) {
            val name = mapType.name
            val zoomLevel = mapType.maxZoomLevel
            val url = mapType.url
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE)
            maxZoom = zoomLevel
            Handler(Looper.getMainLooper()).postDelayed(MapTypeSwitchTask(this, url, name, zoomLevel, 0), 500L)
        }
    }

    override fun initMapCallbacks() {
        googleMap.setOnMapClickListener(ActionRunnable(this, 9))
        googleMap.setOnMapLongClickListener(ActionRunnable(this, 10))
        // Restores the cluster manager as the marker listener so waypoint and cluster taps reach
        // it again.
        googleMap.setOnMarkerClickListener(clusterManager)
        val clusterClickListener = ActionRunnable(this, 0)
        clusterManager.setOnClusterClickListener(clusterClickListener)
        // The same listener object is set on the manager and on its renderer.
        clusterManager.renderer.setOnClusterClickListener(clusterClickListener)
        googleMap.setOnPolylineClickListener(ActionRunnable(this, 1))
        googleMap.setOnPolygonClickListener(null)
    }

    override fun onMapReady() {
    }

    override fun releaseCallbacks() {
        googleMap.setOnMapClickListener(null)
        googleMap.setOnMapLongClickListener(null)
        // Unlike detachListeners, marker and polyline clicks keep listeners here while map and
        // polygon clicks are turned off.
        googleMap.setOnMarkerClickListener(ActionRunnable(this, 2))
        clusterManager.setOnClusterClickListener(null)
        clusterManager.renderer.setOnClusterClickListener(null)
        googleMap.setOnPolylineClickListener(ActionRunnable(this, 3))
        googleMap.setOnPolygonClickListener(null)
    }

    override fun showPointMarker(point: MapPoint) {
        clearPointMarker()
        val options = MarkerOptions()
        // A z-index of 1 draws this marker above markers left at the default of 0.
        options.zIndex(1.0f)
        options.position(point.geoPoint)
        options.title("ELEVATION")
        // The icon is a bubble bitmap built from the point's time and elevation.
        options.icon(BitmapDescriptorFactory.fromBitmap(MarkerBubbles.createMarkerBubble(context, point.timeStamp, point.elevation)))
        pointMarker = googleMap.addMarker(options)
    }

    override fun enableMyLocation() {
        try {
            // The current state is read first, so the layer is only switched on when needed.
            val enabled = googleMap.isMyLocationEnabled
            // Returns early if the feature is already on.
            if (enabled) {
                return
            }
            googleMap.isMyLocationEnabled = true
        } catch (e: Exception) {
            // Failures here (a missing location permission among them) are printed and never
            // reach the caller.
            e.printStackTrace()
        }
    }

    override fun zoomIn() {
        // The step is refused rather than clamped: at zoom 18.5 with maxZoom 19, 19.5 exceeds the
        // limit and the camera does not move.
        val zoom = googleMap.cameraPosition.zoom + 1
        if (zoom <= maxZoom) {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom))
        }
    }

    override fun zoomOut() {
        val cameraPosition = googleMap.cameraPosition
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(cameraPosition.zoom - 1))
    }

    fun clearFigures() {
        // Cluster items go off the map at the next cluster() call, as loadFigures makes; the track
        // shapes are removed from the map first and then from the lists.
        clusterManager.clearItems()
        for (tileOverlay in polygonTracks) {
            tileOverlay.remove()
        }
        for (tileOverlay in polylineTracks) {
            tileOverlay.remove()
        }
        polygonTracks.clear()
        polylineTracks.clear()
    }

    fun getDistanceMarkersRenderer(): DistanceMarkersRenderer? {
        // Reading value builds the renderer on first use; the result is cast to the renderer type
        // and may be null.
        return distanceMarkers.value as DistanceMarkersRenderer?
    }

    fun selectPolylineTrack(track: Polygon, focusOnSelect: Boolean) {
        try {
            // The tag must be a Track; otherwise the cast throws and the exception is only logged,
            // before any callback runs.
            val trackData = track.tag as Track
            onTrackSelected?.invoke(trackData)
            // The selection is stored in the base class field before select() runs, so the base
            // class sees it while it highlights.
            val figure: SelectedFigure = SelectedPolygon(track, trackData, preferences.trackLineWidth)
            selectedFigure = figure
            figure.select()
            // Either the caller's flag or the preference triggers an animated fit with 100 pixels
            // of padding.
            if (focusOnSelect || preferences.focusCameraOnFigureSelect) {
                fitCameraToPoints(100, trackData.coordinates, true)
            }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    fun selectPolygonTrack(track: Polyline, focusOnSelect: Boolean) {
        try {
            // Same flow as selectPolylineTrack, but wraps the shape in SelectedTrack.
            val trackData = track.tag as Track
            onTrackSelected?.invoke(trackData)
            val figure: SelectedFigure = SelectedTrack(track, trackData, preferences.trackLineWidth)
            selectedFigure = figure
            figure.select()
            if (focusOnSelect || preferences.focusCameraOnFigureSelect) {
                fitCameraToPoints(100, trackData.coordinates, true)
            }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    fun selectWayPoint(marker: Marker, focusOnSelect: Boolean) {
        try {
            val waypointData = marker.tag as WayPoint
            onWayPointSelected?.invoke(waypointData)
            val figure: SelectedFigure = SelectedWaypoint(marker, waypointData)
            selectedFigure = figure
            figure.select()
            // Unlike track selection, only the preference decides whether the camera moves;
            // focusOnSelect then only decides whether centerOnPoint may zoom in.
            if (preferences.focusCameraOnFigureSelect) {
                centerOnPoint(waypointData.coordinate, focusOnSelect)
            }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    override fun selectTrackById(id: String, focusOnSelect: Boolean) {
        try {
            // Both lists are searched and a match in each is selected in turn; a tag that is not a
            // Track throws, is logged, and stops the search.
            polygonTracks.find { e ->
                (e.tag as Track).id == id
            }?.let { selectPolygonTrack(it, focusOnSelect) }
            polylineTracks.find { e ->
                (e.tag as Track).id == id
            }?.let { selectPolylineTrack(it, focusOnSelect) }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    override fun loadFigures(figures: List<MapFigure>, focusOnAttach: Boolean) {
        // Old shapes and items are removed before any new figure is added, so calling this twice
        // never duplicates figures.
        clearFigures()
        clusterManager.clearItems()
        val points = ArrayList<MapPoint>()
        // Figures with no points are skipped, so they add nothing to the clustering or the camera
        // fit.
        for (figure in figures.filter { it.points.isNotEmpty() }) {
            if (figure is WayPoint) {
                // Items are added one at a time. Rendering waits for the single cluster() call after
                // the loop.
                clusterManager.addItem(figure)
                if (focusOnAttach) {
                    points.add(figure.coordinate)
                }
                continue
            }
            if (figure is Track) {
                // The track type's ordinal picks the shape: 0 becomes a clickable route polyline,
                // 1 a clickable polygon; any other ordinal throws out of this method with earlier
                // figures already on the map.
                when (figure.type.ordinal) {
                    0 -> {
                        val polylineOptions = FigureFactory.createTrackRoute(
                            figure,
                            preferences.showTrackStartEndMarkers,
                            preferences.showTrackDirection,
                            preferences.trackLineWidth
                        )
                        polylineOptions.clickable(true)
                        val polyline = googleMap.addPolyline(polylineOptions)
                        polyline.tag = figure
                        polygonTracks.add(polyline)
                    }

                    1 -> {
                        val polygonOptions = FigureFactory.createPolyline(figure, preferences.trackLineWidth)
                        polygonOptions.clickable(true)
                        val polygon = googleMap.addPolygon(polygonOptions)
                        // Tags the polygon with its track
                        polygon.tag = figure
                        polylineTracks.add(polygon)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                // Points are gathered only when the camera will be fitted, to avoid building a
                // list that is never used.
                if (focusOnAttach) {
                    for (point in figure.coordinates) {
                        points.add(point)
                    }
                }
            }
        }
        // One cluster() call renders every waypoint added above.
        clusterManager.cluster()
        if (focusOnAttach) {
            // The fit uses 25 pixels of padding and moves without animation; a single waypoint
            // gives a zoom of 15 instead of a bounds fit.
            fitCameraToPoints(25, points, false)
        }
    }

    override fun showNavigation(navigationDetails: NavigationDetails) {
        // The previous route is removed first; when pointFrom is null the call only removes it and
        // draws nothing new.
        navigationFigure?.remove()
        if (navigationDetails.pointFrom != null) {
            val routePoints = listOf(navigationDetails.pointFrom, navigationDetails.pointTo)
            val options = PolylineOptions()
            // Both ends are dereferenced with !!, so pointTo must be set whenever pointFrom is.
            options.addAll(routePoints.map { it!!.geoPoint })
            options.width(13.0f)
            options.pattern(listOf<PatternItem>(Dash(30.0f), Gap(20.0f)))
            options.color(-16711681)
            val polyline = googleMap.addPolyline(options)
            polyline.tag = "NavigationDetails"
            navigationFigure = polyline
        }
    }

    override fun createWayPointAt(mapPoint: MapPoint, title: String?): CreatorMarker {
        val options = FigureFactory.createTrackPointMarker(mapPoint.geoPoint)
        val marker = googleMap.addMarker(options)
        if (marker != null) {
            marker.title = title
            // The handle reads its id from the tag.
            marker.tag = title
        }
        val createMarker = FigureMarkerHandle()
        // addMarker's result is required here; a null marker makes the !! throw after the title
        // step was skipped.
        createMarker.marker = marker!!
        return createMarker
    }

    override fun onFigureCreated(figureCreateData: FigureCreateData) {
        val createdPoints = figureCreateData.points
        if (createdPoints.isEmpty()) {
            return
        }
        val pathPoints = createdPoints.map { it.point }
        val baseColor: Int = figureCreateData.color
        // ORing with 0xFF000000 sets the alpha byte, so the stroke is the fill colour made fully
        // opaque.
        val figureColor = -16777216 or baseColor
        val lineOptions = PolygonOptions()
        for (latLng in pathPoints.map { it.geoPoint }) {
            lineOptions.add(latLng)
        }
        lineOptions.fillColor(baseColor)
        lineOptions.strokeColor(figureColor)
        val polygon = googleMap.addPolygon(lineOptions)
        // The drawable keeps only a remover, so whoever holds the create data can erase the
        // polygon later.
        figureCreateData.figure = FigureDrawable { polygon.remove() }
        currentFigureData = figureCreateData
        // Distance markers need at least two points to form a segment; a single point draws the
        // shape without them.
        if (createdPoints.size > 1) {
            val distanceRenderer = getDistanceMarkersRenderer()
            if (distanceRenderer != null) {
                // The true flag here and false in onPolygonCreated are the only difference in how
                // the two shapes ask for distance markers.
                distanceRenderer.updateMarkers(ArrayList(createdPoints.map { it.point }), true)
            }
        }
    }

    override fun onPolygonCreated(figureCreateData: FigureCreateData) {
        val createdPoints = figureCreateData.points
        if (createdPoints.isEmpty()) {
            return
        }
        val polygonPoints = createdPoints.map { it.point }
        val showTrackDirection = preferences.showTrackDirection
        // Unlike onFigureCreated, this path draws an open route with optional direction marks
        // rather than a filled shape.
        val polygonOptions = FigureFactory.createPointRoute(figureCreateData.color, polygonPoints, showTrackDirection)
        val polygon = googleMap.addPolyline(polygonOptions)
        figureCreateData.figure = FigureDrawable { polygon.remove() }
        currentFigureData = figureCreateData
        if (createdPoints.size > 1) {
            val distanceRenderer = getDistanceMarkersRenderer()
            if (distanceRenderer != null) {
                distanceRenderer.updateMarkers(ArrayList(createdPoints.map { it.point }), false)
            }
        }
    }

    override fun onTrackCreated(trackCreateData: GpsCreateData) {
        val trackPoints = trackCreateData.points
        if (trackPoints.isEmpty()) {
            return
        }
        // GPS tracks use a fixed colour and do not become currentFigureData or get distance
        // markers.
        val polygonOptions = FigureFactory.createPointRoute(-65536, trackPoints, preferences.showTrackDirection)
        val polygon = googleMap.addPolyline(polygonOptions)
        trackCreateData.figure = FigureDrawable { polygon.remove() }
    }

    override fun cancelCreation() {
        // Only the distance markers are cleared; drawn figures are removed through their
        // FigureDrawable.
        getDistanceMarkersRenderer()?.clearMarkers()
    }

    override fun createTrackMarker(figureCreationPoint: FigureCreationPoint): SelectedTrackMarker {
        val id = figureCreationPoint.id
        // The creation point's marker must be the FigureMarkerHandle made by createWayPointAt, or
        // the cast throws.
        val createMarker = figureCreationPoint.marker as FigureMarkerHandle
        return SelectedTrackPoint(id, createMarker.marker)
    }

    override fun moveCamera(point: MapPoint, bearing: Float, stickToPoint: Boolean) {
        // Zoom and tilt are kept; the bearing changes only when stickToPoint is true, so a bearing
        // of 90 with stickToPoint false leaves the heading as it was.
        val previous = googleMap.cameraPosition
        val zoom = previous.zoom
        val tilt = previous.tilt
        val previousBearing = previous.bearing
        val target = point.geoPoint
        val position = CameraPosition(target, zoom, tilt, if (stickToPoint) bearing else previousBearing)
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(position)
        googleMap.animateCamera(cameraUpdate)
    }

    override fun getVisibleBounds(): BoundBox {
        val region = googleMap.projection.visibleRegion.latLngBounds
        val southwest = region.southwest
        val northeast = region.northeast
        // Returns the south and north latitudes, then the west and east longitudes, of the visible
        // region.
        return BoundBox(southwest.latitude, northeast.latitude, southwest.longitude, northeast.longitude)
    }

    override fun getCameraCenter(): MapPoint {
        // The elevation is 0.0 and the time is the moment of the call, since only the target's
        // position is known.
        return MapPoint(googleMap.cameraPosition.target.latitude, googleMap.cameraPosition.target.longitude, 0.0, Date(), null)
    }

    override fun setCameraChangeCallback(callback: (Any?) -> Any?) {
        // The map's picture goes to the callback; no bitmap is handed in to draw into.
        googleMap.snapshot(GoogleMap.SnapshotReadyCallback { callback(it) }, null)
    }

    override fun fitCameraToPoints(padding: Int, points: List<MapPoint>, animated: Boolean) {
        val cameraUpdate = try {
            // An empty list returns before any camera change.
            if (points.isEmpty()) {
                return
            }
            val latLngs = points.map { it.geoPoint }
            val builder = LatLngBounds.Builder()
            for (point in latLngs) {
                builder.include(point)
            }
            // One point has bounds with no extent, so it is centred at zoom 15 instead; two or
            // more points use the bounds with the given padding.
            if (points.size == 1) {
                CameraUpdateFactory.newLatLngZoom(latLngs.first(), 15.0f)
            } else {
                CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
            }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
            return
        }
        // Building the update and applying it are guarded separately, so a failure in either is
        // logged and the camera stays put.
        try {
            if (animated) {
                googleMap.animateCamera(cameraUpdate)
            } else {
                googleMap.moveCamera(cameraUpdate)
            }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    override fun centerOnPoint(point: MapPoint, focusOnSelect: Boolean) {
        val cameraUpdate = if (focusOnSelect) {
            // Zooms in only when closer focus is needed: at zoom 12 the camera goes to 17, while
            // at zoom 18 it pans and keeps 18.
            if (googleMap.cameraPosition.zoom < 17.0f) CameraUpdateFactory.newLatLngZoom(point.geoPoint, 17.0f) else CameraUpdateFactory.newLatLng(
                point.geoPoint
            )
        } else {
            CameraUpdateFactory.newLatLng(point.geoPoint)
        }
        googleMap.animateCamera(cameraUpdate)
    }

    override fun clearPointMarker() {
        pointMarker?.remove()
        // Clearing the field lets showPointMarker run again without removing a marker twice.
        pointMarker = null
    }

    override fun deselectTrack(id: String) {
        try {
            // The safe cast makes shapes with other tags simply not match; matches are removed
            // from the map but stay in their list.
            polygonTracks.find { e ->
                (e.tag as? Track)?.id == id
            }?.remove()
            polylineTracks.find { e ->
                (e.tag as? Track)?.id == id
            }?.remove()
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    override fun clearNavigation() {
        // The reference is kept after removal, and showNavigation removes it again before drawing.
        navigationFigure?.remove()
    }

    override fun selectCreationMarker(marker: CreatorMarker) {
        try {
            // Every track marker selection is undone and the list emptied, then the previous
            // creation point is unselected, so only the new marker ends up selected.
            for (trackMarker in selectedMarkers) {
                trackMarker.unselect()
            }
            selectedMarkers = emptyList()
            val current = selectedCreationPoint
            if (current != null) {
                current.unselect()
            }
            // The callback runs before the cast; a marker that is not a FigureMarkerHandle still
            // reaches the callback, then throws and is logged with no new selection.
            onFigureTapped?.invoke(marker)
            val createMarker = marker as FigureMarkerHandle
            val figure: SelectedFigure = SelectedTrackPoint(createMarker.getId(), createMarker.marker)
            selectedCreationPoint = figure
            figure.select()
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }
}
