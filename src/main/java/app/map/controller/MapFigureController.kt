package app.map.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import app.dispatch.TaggedHolder
import app.firebase.NonFatalTask
import app.holder.TypedHolder
import app.koin.support.FigureFactory
import app.koin.support.MarkerBubbles
import app.map.callback.MapCallbackStub
import app.maps.ui.SnapshotAdapter
import logging.Logger2
import app.wrapper.TypedWrapper
import binder.ParcelCodec
import binder.PolygonDelegateProxy
import callbacks.ListenerBinder
import checks.Guard
import clustering.MarkerClusterManager
import com.dallefen.haiker.creator.models.CreatorMarker
import com.dallefen.haiker.creator.models.DistanceMarkersRenderer
import com.dallefen.haiker.creator.models.FigureCreateData
import com.dallefen.haiker.creator.models.FigureCreationPoint
import com.dallefen.haiker.creator.models.GoogleTrackCreateMarker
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
import com.dallefen.haiker.view.FigureSelectListener
import com.dallefen.haiker.view.MapFragmentCallback
import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.internal.ads.a5_2
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.firebase.sessions.w_2
import crashreport.CrashReporter
import mapdelegate.MapDelegate
import mapshapes.BoundsCollector
import mapshapes.DrawerClickListener
import mapshapes.ImportErrorEvent
import mapshapes.LinePattern
import mapshapes.LinePatternPart
import mapshapes.MarkerOptions
import mapshapes.NavigationItemListener
import mapshapes.PolylineOptions
import mapshapes.RouteOptions
import mapshapes.TileLayer
import objectwrap.ObjectHandleStub
import tasks.RunnableTask
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Draws saved figures on the map, routes map events to the callbacks, and moves the camera.
 * Waypoints go through the cluster manager, while tracks are drawn as separate shapes kept in
 * polygonTracks and polylineTracks.
 */
class MapFigureController(
    val context: Context,
    val googleMap: w_2,
    private var mapType: MapType,
    val preferences: Preferences,
    val scaleView: MapScaleView,
    val onTrackSelected: ((Track) -> Unit)?,
    val onWayPointSelected: ((WayPoint) -> Unit)?,
    val onFigureChanged: MapFragmentCallback,
    val onMapEvent: FigureSelectListener,
    val onRouteChanged: MapFragmentCallback,
    val onFigureTapped: ((CreatorMarker) -> Unit)?,
    val onClear: (() -> Unit)?,
    predefinedOverlay: MapFragmentCallback
) : BaseMapController(predefinedOverlay) {

    var tileProvider: CachedTileProvider? = null
    var cameraZoom: Float = 0f
    var lastUpdateTime: Long = 0L
    var lastTarget: LatLng? = null
    var lastBounds: LatLngBounds? = null
    var predefinedOverlayRef: TileLayer? = null
    var googleOverlay: TileLayer? = null
    var navigationFigure: NavigationItemListener? = null
    var pointMarker: DrawerClickListener? = null

    val tag: String = MapFigureController::class.java.simpleName
    /**
     * zoomIn never goes past maxZoom. setMapType resets it from the map for Google types and from
     * the type's maxZoomLevel for online types.
     */
    var maxZoom: Float = googleMap.r()

    /**
     * Holds the type-ordinal-0 track lines from loadFigures. Their tags are Tracks, and
     * selectPolygonTrack wraps them as SelectedTrack.
     */
    val polygonTracks = ArrayList<NavigationItemListener>()
    /**
     * Holds the type-ordinal-1 track shapes from loadFigures. Their tags are Tracks, and
     * selectPolylineTrack wraps them as SelectedPolygon.
     */
    val polylineTracks = ArrayList<ImportErrorEvent>()

    val clusterManager: MarkerClusterManager
    val overlayManager: MapOverlayManager
    val distanceMarkers: Lazy<Any?>
    val creatorProvider: Lazy<Any?>
    val defaultPadding: Int

    init {
        val manager = MarkerClusterManager(context, googleMap)
        // This one listener goes on both the manager and its first renderer. Once the renderer is
        // swapped below, it is copied onto the new renderer.
        val itemClickListener = ActionRunnable(this, 6)
        manager.itemClickListener = itemClickListener
        manager.renderer.itemClickListener = itemClickListener
        clusterManager = manager
        overlayManager = MapOverlayManager(this, context, googleMap, clusterManager)
        distanceMarkers = lazy(CreatorFactory(this, 0))
        creatorProvider = lazy(CreatorFactory(this, 1))
        defaultPadding = 150

        // Detach the current renderer before handing rendering to the overlay manager
        val oldRenderer = clusterManager.renderer
        oldRenderer.itemClickListener = null
        oldRenderer.clusterClickListener = null
        clusterManager.clusterMarkers.clear()
        clusterManager.itemMarkers.clear()
        val rendererManager = clusterManager.renderer.clusterManager
        val rendererItemMarkers = rendererManager.itemMarkers
        rendererItemMarkers.clickListener = null
        rendererItemMarkers.infoWindowClickListener = null
        rendererItemMarkers.longClickListener = null
        val rendererClusterMarkers = rendererManager.clusterMarkers
        rendererClusterMarkers.clickListener = null
        rendererClusterMarkers.infoWindowClickListener = null
        rendererClusterMarkers.longClickListener = null
        // The old renderer's listeners and marker collections are already cleared. onAdd must run
        // after this assignment, and the listeners are then copied so clicks still reach the
        // manager.
        clusterManager.renderer = overlayManager
        overlayManager.onAdd()
        val newRenderer = clusterManager.renderer
        newRenderer.itemClickListener = clusterManager.itemClickListener
        newRenderer.clusterClickListener = clusterManager.clusterClickListener
        // Re-renders the current items with overlayManager as the renderer.
        clusterManager.cluster()

        val adapter = ListenerAdapter(this)
        // Every delegate call in this block can throw RemoteException. It is rethrown unchecked,
        // so a failure aborts construction instead of leaving the controller half wired.
        val delegate: a5_2 = googleMap.c as MapDelegate
        try {
            val listenerBinder = ListenerBinder(adapter)
            val parcel = delegate.w1()
            ParcelCodec.writeBinder(parcel, listenerBinder)
            delegate.y3(parcel, 99)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // initMapCallbacks registers the cluster manager here again. attachListeners and
        // releaseCallbacks later replace it with their own listeners.
        googleMap.G(clusterManager)
        googleMap.v().D()
        val moveListener = ActionRunnable(this, 7)
        try {
            val listenerBinder = ListenerBinder(moveListener, 0)
            val parcel = delegate.w1()
            ParcelCodec.writeBinder(parcel, listenerBinder)
            delegate.y3(parcel, 97)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val startListener = ActionRunnable(this, 8)
        try {
            val listenerBinder = ListenerBinder(startListener, '\u0000')
            val parcel = delegate.w1()
            ParcelCodec.writeBinder(parcel, listenerBinder)
            delegate.y3(parcel, 96)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        initMapCallbacks()
        googleMap.v().B()
        googleMap.v().C()
        // Runs last, after all listeners are attached. It sets maxZoom and the tile overlay for
        // the starting map type.
        setMapType(mapType)
    }

    override fun selectWayPointById(id: String) {
        try {
            // Every marker tag is cast to WayPoint. A marker with another tag throws, and the
            // exception is reported as non-fatal. When no id matches, nothing happens.
            val markers = Collections.unmodifiableCollection(clusterManager.itemMarkers.items)
            val marker = markers.find { e ->
                ((e as DrawerClickListener).getTag() as WayPoint).id == id
            } as DrawerClickListener?
            if (marker != null) {
                selectWayPoint(marker, true)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            val controller = CrashReporter.getInstance().core.controller
            val thread = Thread.currentThread()
            val currentTimeMillis = System.currentTimeMillis()
            val worker = controller.e
            val task = NonFatalTask(controller, currentTimeMillis, ex, thread)
            // The report is handed to the crash reporter's worker, so the caller doesn't wait for
            // it.
            worker.submit(RunnableTask(task, 3))
        }
    }

    override fun zoomToBounds(boundingBox: BoundBox) {
        val builder = BoundsCollector(0)
        // The x values go into the first LatLng argument, which is latitude. getVisibleBounds
        // builds BoundBox in the same order.
        builder.include(LatLng(boundingBox.xmin, boundingBox.ymin))
        builder.include(LatLng(boundingBox.xmax, boundingBox.ymax))
        googleMap.w(com.bumptech.glide.c_2.k(builder.build(), 10))
    }

    /**
     * attachListeners, initMapCallbacks and releaseCallbacks each overwrite the same five map
     * listener slots, so whichever runs last decides map behaviour.
     */
    override fun attachListeners() {
        googleMap.J(null)
        googleMap.I(null)
        googleMap.G(ActionRunnable(this, 4))
        googleMap.E(ActionRunnable(this, 5))
        googleMap.H(MapCallbackStub(this))
    }

    override fun detachListeners() {
        googleMap.J(null)
        googleMap.I(null)
        googleMap.G(null)
        // Cleared on both the manager and its renderer, because init and initMapCallbacks set it
        // on both.
        clusterManager.clusterClickListener = null
        clusterManager.renderer.clusterClickListener = null
        googleMap.E(null)
        googleMap.H(null)
    }

    override fun detachGps(gpsData: LocationTracker) {
        googleMap.C(null)
        gpsData.removeListener(tag)
    }

    override fun onGpsStop(gpsData: LocationTracker) {
        detachGps(gpsData)
        // getDistanceMarkersRenderer forces the lazy value, so this can create the renderer just
        // to clear it. The counters are then reset and any running job is cancelled, so the next
        // session starts from zero.
        getDistanceMarkersRenderer()?.clear()
        val renderer = getDistanceMarkersRenderer()
        if (renderer != null) {
            renderer.lastValue = -1.0f
            renderer.counter = 0
            renderer.job?.cancel(null)
        }
        tileProvider?.cleanup()
        try {
            val delegate: a5_2 = googleMap.c as MapDelegate
            delegate.y3(delegate.w1(), 14)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    override fun onGpsUpdate(gpsData: LocationTracker) {
        googleMap.C(TaggedHolder(gpsData, 16, this, false))
    }

    override fun setMapType(mapType: MapType) {
        Log.d(tag, "Setting map type")
        this.mapType = mapType
        // The previous overlay is removed and the provider cleaned before branching, so switching
        // types never stacks tile overlays. For a type matching no branch, only this cleanup
        // happens.
        predefinedOverlayRef?.remove()
        predefinedOverlayRef = null
        tileProvider?.cleanup()
        if (mapType is GoogleMapType) {
            googleMap.D(mapType.googleMapId)
            maxZoom = googleMap.r()
            googleOverlay?.remove()
            googleOverlay = null
            return
        }
        if (mapType is PredefinedOnlineMapType) {
            val name = mapType.name
            val zoomLevel = mapType.maxZoomLevel
            val url = mapType.url
            googleMap.D(0)
            maxZoom = zoomLevel
            // The tile overlay is set up by the delayed task, 500 ms after the base map is
            // switched. maxZoom is already updated before it runs.
            Handler(Looper.getMainLooper()).postDelayed(MapTypeSwitchTask(this, url, name, zoomLevel, 0), 500L)
            return
        }
        if (mapType is CustomOnlineMapType) {
            val name = mapType.name
            val zoomLevel = mapType.maxZoomLevel
            val url = mapType.url
            googleMap.D(0)
            maxZoom = zoomLevel
            Handler(Looper.getMainLooper()).postDelayed(MapTypeSwitchTask(this, url, name, zoomLevel, 0), 500L)
        }
    }

    override fun initMapCallbacks() {
        googleMap.J(ActionRunnable(this, 9))
        googleMap.I(ActionRunnable(this, 10))
        googleMap.G(clusterManager)
        val clusterClickListener = ActionRunnable(this, 0)
        clusterManager.clusterClickListener = clusterClickListener
        clusterManager.renderer.clusterClickListener = clusterClickListener
        googleMap.E(ActionRunnable(this, 1))
        googleMap.H(null)
    }

    override fun onMapReady() {
    }

    override fun releaseCallbacks() {
        googleMap.J(null)
        googleMap.I(null)
        googleMap.G(ActionRunnable(this, 2))
        clusterManager.clusterClickListener = null
        clusterManager.renderer.clusterClickListener = null
        googleMap.E(ActionRunnable(this, 3))
        googleMap.H(null)
    }

    override fun showPointMarker(point: MapPoint) {
        clearPointMarker()
        val options = MarkerOptions()
        options.zIndex = 1.0f
        options.position(point.geoPoint)
        options.title = "ELEVATION"
        options.icon = org.slf4j.helpers.c_2.u(MarkerBubbles.createMarkerBubble(context, point.timeStamp, point.elevation))
        pointMarker = googleMap.f(options)
    }

    override fun enableMyLocation() {
        try {
            // Transaction 21 reads the current state, 22 switches it on
            val enabled = try {
                val delegate: a5_2 = googleMap.c as MapDelegate
                val parcel = delegate.E(delegate.w1(), 21)
                val value = parcel.readInt() != 0
                parcel.recycle()
                value
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            // Returns early if the feature is already on, so the enable transaction is only sent
            // when needed.
            if (enabled) {
                return
            }
            try {
                val delegate: a5_2 = googleMap.c as MapDelegate
                val parcel = delegate.w1()
                parcel.writeInt(1)
                delegate.y3(parcel, 22)
            } catch (e: RemoteException) {
                // The outer catch also catches this RuntimeRemoteException. Failures here are
                // printed and never reach the caller.
                throw RuntimeRemoteException(e)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun zoomIn() {
        val zoom = googleMap.q().c + 1
        // A step is skipped rather than clamped. With maxZoom 18, zoom 17.5 would become 18.5, so
        // nothing happens.
        if (zoom <= maxZoom) {
            googleMap.m(com.bumptech.glide.c_2.u(zoom))
        }
    }

    override fun zoomOut() {
        val cameraPosition = googleMap.q()
        // There is no lower bound, unlike zoomIn.
        googleMap.m(com.bumptech.glide.c_2.u(cameraPosition.c - 1))
    }

    fun clearFigures() {
        val algorithm = clusterManager.algorithm
        (algorithm.lock as ReentrantReadWriteLock).writeLock().lock()
        try {
            algorithm.clearItems()
        } finally {
            algorithm.unlock()
        }
        for (tileOverlay in polygonTracks) {
            tileOverlay.remove()
        }
        for (tileOverlay in polylineTracks) {
            tileOverlay.remove()
        }
        // The shapes are removed from the map first, then dropped from the lists, so no list entry
        // is left pointing at a live shape.
        polygonTracks.clear()
        polylineTracks.clear()
    }

    fun getDistanceMarkersRenderer(): DistanceMarkersRenderer? {
        return distanceMarkers.value as DistanceMarkersRenderer?
    }

    fun selectPolylineTrack(track: ImportErrorEvent, focusOnSelect: Boolean) {
        try {
            val trackData = track.getTag() as Track
            onTrackSelected?.invoke(trackData)
            val figure: SelectedFigure = SelectedPolygon(track, trackData, preferences.trackLineWidth)
            selectedFigure = figure
            figure.select()
            // focusOnSelect forces the camera fit even when the preference is off.
            if (focusOnSelect || preferences.focusCameraOnFigureSelect) {
                fitCameraToPoints(100, trackData.coordinates, true)
            }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    fun selectPolygonTrack(track: NavigationItemListener, focusOnSelect: Boolean) {
        try {
            val trackData = track.getTag() as Track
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

    fun selectWayPoint(marker: DrawerClickListener, focusOnSelect: Boolean) {
        try {
            val waypointData = marker.getTag() as WayPoint
            onWayPointSelected?.invoke(waypointData)
            val figure: SelectedFigure = SelectedWaypoint(marker, waypointData)
            selectedFigure = figure
            figure.select()
            // Only the preference decides whether the camera moves. focusOnSelect here just
            // decides whether centerOnPoint zooms in.
            if (preferences.focusCameraOnFigureSelect) {
                centerOnPoint(waypointData.coordinate, focusOnSelect)
            }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    override fun selectTrackById(id: String, focusOnSelect: Boolean) {
        try {
            // Both lists are searched. The tag cast is strict, so a non-Track tag throws, the
            // exception is logged, and the search stops.
            polygonTracks.find { e ->
                (e.getTag() as Track).id == id
            }?.let { selectPolygonTrack(it, focusOnSelect) }
            polylineTracks.find { e ->
                (e.getTag() as Track).id == id
            }?.let { selectPolylineTrack(it, focusOnSelect) }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    override fun loadFigures(figures: List<MapFigure>, focusOnAttach: Boolean) {
        clearFigures()
        val algorithm = clusterManager.algorithm
        (algorithm.lock as ReentrantReadWriteLock).writeLock().lock()
        try {
            algorithm.clearItems()
        } finally {
            algorithm.unlock()
        }
        val points = ArrayList<MapPoint>()
        // Figures with no points are skipped entirely, so they add nothing to the camera fit
        // either.
        for (figure in figures.filter { it.points.isNotEmpty() }) {
            if (figure is WayPoint) {
                val wayPointAlgorithm = clusterManager.algorithm
                (wayPointAlgorithm.lock as ReentrantReadWriteLock).writeLock().lock()
                try {
                    // Items are added one at a time under the write lock. Rendering waits for the
                    // single cluster() call after the loop.
                    wayPointAlgorithm.delegate.addItem(figure)
                } finally {
                    wayPointAlgorithm.unlock()
                }
                if (focusOnAttach) {
                    points.add(figure.coordinate)
                }
                continue
            }
            if (figure is Track) {
                // Any other ordinal throws out of loadFigures. Figures added before it stay on the
                // map, and cluster() and the camera fit don't run.
                when (figure.type.ordinal) {
                    0 -> {
                        val polylineOptions = FigureFactory.trackPolyline(
                            figure,
                            preferences.showTrackStartEndMarkers,
                            preferences.showTrackDirection,
                            preferences.trackLineWidth
                        )
                        polylineOptions.clickable = true
                        val polyline = googleMap.j(polylineOptions)
                        // deselectTrack and the select methods find tracks by this tag.
                        polyline.setTag(figure)
                        polygonTracks.add(polyline)
                    }

                    1 -> {
                        val polygonOptions = FigureFactory.trackPolygon(figure, preferences.trackLineWidth)
                        polygonOptions.clickable = true
                        val polygon = googleMap.i(polygonOptions)
                        // Tags the polygon with its track through transaction 27
                        try {
                            val delegate: a5_2 = polygon.delegate as PolygonDelegateProxy
                            val parcel = delegate.w1()
                            ParcelCodec.writeBinder(parcel, ObjectHandleStub(figure))
                            delegate.y3(parcel, 27)
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                        polylineTracks.add(polygon)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                if (focusOnAttach) {
                    for (point in figure.coordinates) {
                        points.add(point)
                    }
                }
            }
        }
        // Renders all waypoints added above in one pass.
        clusterManager.cluster()
        if (focusOnAttach) {
            // The initial fit uses small padding and no animation. Selection uses padding 100,
            // animated.
            fitCameraToPoints(25, points, false)
        }
    }

    override fun showNavigation(navigationDetails: NavigationDetails) {
        // The old route is always removed. When pointFrom is null, no new route is drawn.
        navigationFigure?.remove()
        if (navigationDetails.pointFrom != null) {
            val routePoints = listOf(navigationDetails.pointFrom, navigationDetails.pointTo)
            val options = RouteOptions()
            options.addAll(routePoints.map { it.geoPoint })
            options.width = 13.0f
            options.pattern = listOf<LinePattern>(LinePatternPart(0), LinePatternPart(1))
            options.color = -16711681
            val polyline = googleMap.j(options)
            polyline.setTag("NavigationDetails")
            navigationFigure = polyline
        }
    }

    override fun createWayPointAt(mapPoint: MapPoint, title: String?): CreatorMarker {
        val options = FigureFactory.waypointMarker(mapPoint.geoPoint)
        val marker = googleMap.f(options)
        if (marker != null) {
            marker.setTitle(title)
        }
        val createMarker = GoogleTrackCreateMarker()
        // If the map returns no marker, this throws NullPointerException after the title step is
        // skipped.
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
        // The OR sets the top byte to 0xFF, making the stroke opaque while the fill keeps
        // baseColor's alpha. For example, 0x4000FF00 becomes 0xFF00FF00.
        val figureColor = -16777216 or baseColor
        val lineOptions = PolylineOptions()
        for (latLng in pathPoints.map { it.geoPoint }) {
            lineOptions.points.add(latLng)
        }
        lineOptions.fillColor = baseColor
        lineOptions.strokeColor = figureColor
        val polygon = googleMap.i(lineOptions)
        val handle = TypedHolder('\u0000', 26)
        handle.value = polygon
        figureCreateData.drawnFigure = handle
        currentFigureData = figureCreateData
        // Distance markers need at least two points. A single point only gets the shape.
        if (createdPoints.size > 1) {
            val distanceRenderer = getDistanceMarkersRenderer()
            if (distanceRenderer != null) {
                distanceRenderer.drawMarkers(createdPoints.map { it.point }, true)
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
        val polygonOptions = FigureFactory.creationPolyline(figureCreateData.color, polygonPoints, showTrackDirection)
        val polygon = googleMap.j(polygonOptions)
        figureCreateData.drawnFigure = TypedWrapper(polygon, 28)
        currentFigureData = figureCreateData
        // Same two-point rule as onFigureCreated, but drawMarkers gets false here.
        if (createdPoints.size > 1) {
            val distanceRenderer = getDistanceMarkersRenderer()
            if (distanceRenderer != null) {
                distanceRenderer.drawMarkers(createdPoints.map { it.point }, false)
            }
        }
    }

    override fun onTrackCreated(trackCreateData: GpsCreateData) {
        val trackPoints = trackCreateData.points
        if (trackPoints.isEmpty()) {
            return
        }
        val polygonOptions = FigureFactory.creationPolyline(-65536, trackPoints, preferences.showTrackDirection)
        val polygon = googleMap.j(polygonOptions)
        // Unlike the figure and polygon paths, this sets neither currentFigureData nor distance
        // markers.
        trackCreateData.drawnFigure = TypedWrapper(polygon, 28)
    }

    override fun cancelCreation() {
        getDistanceMarkersRenderer()?.clear()
    }

    override fun createTrackMarker(figureCreationPoint: FigureCreationPoint): SelectedTrackMarker {
        val id = figureCreationPoint.id
        val createMarker = figureCreationPoint.marker as GoogleTrackCreateMarker
        return SelectedTrackPoint(id, createMarker.marker)
    }

    override fun moveCamera(point: MapPoint, bearing: Float, stickToPoint: Boolean) {
        val previous = googleMap.q()
        Guard.requireNotNull(previous, "previous must not be null.")
        // Zoom and tilt are kept from the current camera. Bearing changes only when stickToPoint
        // is set.
        val zoom = previous.c
        val tilt = previous.d
        val previousBearing = previous.g
        val target = point.geoPoint
        Guard.requireNotNull(target, "location must not be null.")
        val position = CameraPosition(target, zoom, tilt, if (stickToPoint) bearing else previousBearing)
        val cameraUpdate = try {
            val factory = com.bumptech.glide.c_2.e
            Guard.requireNotNull(factory, "CameraUpdateFactory is not initialized")
            val parcel = factory.w1()
            ParcelCodec.writeParcelable(parcel, position)
            val reply = factory.E(parcel, 7)
            val handle = ObjectHandleStub.asInterface(reply.readStrongBinder())
            // The reply parcel is recycled only after its binder has been read.
            reply.recycle()
            Guard.checkPresent(handle)
            handle
        } catch (e: RemoteException) {
            // Unlike fitCameraToPoints, failures here are thrown to the caller, not logged.
            throw RuntimeRemoteException(e)
        }
        try {
            val delegate: a5_2 = googleMap.c as MapDelegate
            val parcel = delegate.w1()
            ParcelCodec.writeBinder(parcel, cameraUpdate)
            delegate.y3(parcel, 5)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    override fun getVisibleBounds(): BoundBox {
        val region = googleMap.u().a().r
        val southwest = region.a
        val northeast = region.c
        return BoundBox(southwest.a, northeast.a, southwest.c, northeast.c)
    }

    override fun getCameraCenter(): MapPoint {
        // The center has elevation 0.0 and the current time, not values from a track.
        return MapPoint(googleMap.q().a.a, googleMap.q().a.c, 0.0, Date(), null, 16, null)
    }

    override fun setCameraChangeCallback(callback: MapFragmentCallback) {
        val snapshotCallback = SnapshotAdapter(callback, 7)
        try {
            val delegate: a5_2 = googleMap.c as MapDelegate
            val listenerBinder = ListenerBinder(snapshotCallback)
            val parcel = delegate.w1()
            ParcelCodec.writeBinder(parcel, listenerBinder)
            // A null second binder goes out with the callback in the same transaction.
            parcel.writeStrongBinder(null)
            delegate.y3(parcel, 38)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    override fun fitCameraToPoints(padding: Int, points: List<MapPoint>, animated: Boolean) {
        val cameraUpdate = try {
            // An empty list leaves the camera unchanged.
            if (points.isEmpty()) {
                return
            }
            val latLngs = points.map { it.geoPoint }
            val builder = BoundsCollector(0)
            for (point in latLngs) {
                builder.include(point)
            }
            // One point gives zero-size bounds, so it is centered at a fixed zoom of 15 and
            // padding is ignored.
            if (points.size == 1) {
                com.bumptech.glide.c_2.l(latLngs.first(), 15.0f)
            } else {
                com.bumptech.glide.c_2.k(builder.build(), padding)
            }
        } catch (ex: Exception) {
            // Errors while building the update are logged, and the camera is left as it was.
            Logger2.logThrowable(ex)
            return
        }
        try {
            if (animated) {
                googleMap.m(cameraUpdate)
            } else {
                googleMap.w(cameraUpdate)
            }
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    override fun centerOnPoint(point: MapPoint, focusOnSelect: Boolean) {
        val cameraUpdate = if (focusOnSelect) {
            // Zooms in to 17 when the map is further out, but never zooms out from a closer view.
            if (googleMap.q().c < 17.0f) com.bumptech.glide.c_2.l(point.geoPoint, 17.0f) else com.bumptech.glide.c_2.j(
                point.geoPoint
            )
        } else {
            com.bumptech.glide.c_2.j(point.geoPoint)
        }
        // The same call fitCameraToPoints uses for animated moves.
        googleMap.m(cameraUpdate)
    }

    override fun clearPointMarker() {
        pointMarker?.remove()
        pointMarker = null
    }

    override fun deselectTrack(id: String) {
        try {
            // The safe cast skips entries whose tag isn't a Track instead of throwing. Removed
            // shapes stay in the lists until clearFigures.
            polygonTracks.find { e ->
                (e.getTag() as? Track)?.id == id
            }?.remove()
            polylineTracks.find { e ->
                (e.getTag() as? Track)?.id == id
            }?.remove()
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }

    override fun clearNavigation() {
        navigationFigure?.remove()
    }

    override fun selectCreationMarker(marker: CreatorMarker) {
        try {
            // All selected markers and the previous creation point are unselected before the
            // callback runs, so it never sees two creation selections.
            for (trackMarker in selectedMarkers) {
                trackMarker.unselect()
            }
            selectedMarkers = emptyList()
            val current = selectedCreationPoint
            if (current != null) {
                (current as SelectedFigure).unselect()
            }
            onFigureTapped?.invoke(marker)
            val createMarker = marker as GoogleTrackCreateMarker
            val figure: SelectedFigure = SelectedTrackPoint(createMarker.id, createMarker.marker)
            selectedCreationPoint = figure
            figure.select()
        } catch (ex: Exception) {
            Logger2.logThrowable(ex)
        }
    }
}
