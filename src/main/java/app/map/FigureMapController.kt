/*
 * Shows an offline vector map with tracks, areas, waypoints, a route line, a scale bar and a
 * location overlay, and lets the user select these figures or draw new ones. The constructor loads
 * the map file and its theme, adds the overlay layers and switches into map-tap mode. The
 * controller then moves between map-tap, route and creation modes by swapping tap handler layers
 * and the waypoint tap listener. loadFigures rebuilds the figure layers and the pathTracks and
 * polygonTracks lists, which the select and deselect methods search by id. Selection and creation
 * state live in base-class fields reached through delegated properties.
 */
package app.map

import android.graphics.Color
import android.util.Log
import androidx.fragment.app.FragmentActivity as H_2
import app.holder.MapHolder
import org.oscim.map.Map as MapSurface
import app.map.controller.BaseMapController
import org.oscim.backend.CanvasAdapter as CanvasSettings
import com.dallefen.haiker.creator.models.CreatorMarker
import com.dallefen.haiker.creator.models.FigureCreateData
import com.dallefen.haiker.creator.models.FigureCreationPoint
import com.dallefen.haiker.creator.models.GpsCreateData
import com.dallefen.haiker.creator.models.MfAreaCreatePolygon
import com.dallefen.haiker.creator.models.MfTrackCreateMarker
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.BoundBox
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.NavigationDetails
import com.dallefen.haiker.model.SelectedFigure
import com.dallefen.haiker.model.SelectedOfflinePolygon
import com.dallefen.haiker.model.SelectedOfflineTrack
import com.dallefen.haiker.model.SelectedOfflineTrackPoint
import com.dallefen.haiker.model.SelectedOfflineWaypoint
import com.dallefen.haiker.model.SelectedTrackMarker
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.tiles.OfflineMapType
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.view.FigureSelectListener
import com.dallefen.haiker.view.MapFragmentAction
import com.dallefen.haiker.view.MapFragmentCallback
import org.oscim.layers.tile.buildings.BuildingLayer as DirectionLayer
import org.oscim.map.Layers as LayerList
import app.koin.support.FigureFactory2
import app.koin.support.MarkerIconCache as WaypointIcons
import org.oscim.core.BoundingBox as BoundingBoxE6
import org.oscim.core.Box as BoundsCollector
import logging.Logger2.logThrowable as logErrorStacktrace
import org.oscim.layers.marker.ItemizedLayer as ItemLayer
import com.dallefen.haiker.creator.models.MfTrackCreatePath
import app.bridge.WayPointItem
import org.oscim.core.GeoPoint
import org.oscim.renderer.GLViewport.Position
import org.oscim.theme.IRenderTheme.ThemeException
import org.oscim.theme.VtmThemes
import org.oscim.utils.animation.Easing.Type
import org.oscim.theme.ThemeLoader
import org.oscim.scalebar.MapScaleBarLayer as ViewportOverlay
import org.oscim.scalebar.DefaultMapScaleBar as ViewportSource
import org.oscim.layers.vector.VectorLayer as PolygonLayer
import org.oscim.layers.PathLayer
import org.oscim.core.MercatorProjection as MapMath
import org.oscim.renderer.MapRenderer as SceneRenderer
import org.oscim.layers.tile.vector.labeling.LabelLayer as ScaleBarLayer
import org.oscim.layers.vector.geometries.PolygonDrawable
import org.oscim.tiling.source.mapfile.MapFileTileSource as VectorSource
import org.oscim.utils.IOUtils as StreamUtils
import org.oscim.layers.tile.VectorTileRenderer as VectorRenderer
import org.oscim.layers.tile.vector.OsmTileLayer
import org.oscim.layers.tile.vector.VectorTileLayer
import org.oscim.layers.marker.MarkerInterface
import org.oscim.core.MapPosition
import java.io.InputStream
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Map controller whose width and height (in pixels) are the view size used for every bounding-box
 * fit, so a box always fits this size and not the live view size. All figure layers are created on
 * the map returned by mapHolder.map().
 */
class FigureMapController(
    private val activity: H_2,
    private val mapHolder: MapHolder,
    private val preferences: Preferences,
    box: BoundBox?,
    private val width: Int,
    private val height: Int,
    private val onTrackSelected: ((Track) -> Unit)?,
    private val onWayPointSelected: ((WayPoint) -> Unit)?,
    private val mapClickCallback: MapFragmentCallback,
    private val figureSelectListener: FigureSelectListener,
    private val figureCallback: MapFragmentCallback,
    private val onCreatorMarkerSelected: MapFragmentCallback?,
    private val controllerCallback: MapFragmentCallback,
    private val mapFragmentAction: MapFragmentAction,
) : BaseMapController(controllerCallback) {
    /**
     * Null until enableMyLocation runs, so the GPS methods and bringMarkersToFront return early or
     * skip their work before then.
     */
    private var locationOverlay: LocationOverlay? = null

    /**
     * Tile layer built in loadOfflineMap; setMapType swaps its tile source, and does nothing while
     * this is null.
     */
    private var vectorLayer: VectorTileLayer? = null
    /**
     * Created on top of vectorLayer in loadOfflineMap and stacked after it in the layer list.
     */
    private var directionLayer: DirectionLayer? = null
    /**
     * Holds a label layer fed by vectorLayer, built in loadOfflineMap.
     */
    private var scaleBarLayer: ScaleBarLayer? = null

    /** Temporary waypoint marker shown by [showTemporaryWayPoint] */
    private var temporaryWayPoint: WayPointItem? = null

    /**
     * Line drawn while a figure is being created; it is inserted just below creationPolygonLayer
     * and removed by clearFigureCreation.
     */
    private var creationPath: PathLayer? = null

    /**
     * Supplies the symbols and styles that every figure layer below uses, so it must be built
     * before those fields.
     */
    private val figureFactory: FigureFactory2 = FigureFactory2(activity.resources, currentMap())

    /**
     * Holds the loaded waypoints and the temporary point marker, so clearing and adding items here
     * affects both.
     */
    private val wayPointLayer = ItemLayer(mapHolder.map(), ArrayList(), figureFactory.wayPointSymbol, null)

    /**
     * Holds the dots placed while a figure is being created, kept apart from the loaded waypoints.
     */
    private val creatorLayer = ItemLayer(mapHolder.map(), ArrayList(), figureFactory.creatorSymbol, null)
    /**
     * One entry per drawn track, each pairing its own PathLayer with its Track; rebuilt by
     * loadFigures and searched by id.
     */
    internal val pathTracks: ArrayList<PathTrack> = ArrayList()
    /**
     * One entry per drawn area, each with its own vector layer and polygon; rebuilt by
     * loadFigures.
     */
    internal val polygonTracks: ArrayList<PolygonTrack> = ArrayList()
    /**
     * Replaced with a new layer by clearFigureCreation rather than emptied, so other code must
     * read this field again instead of keeping a reference.
     */
    private var creationPolygonLayer: PolygonLayer = PolygonLayer(currentMap())

    /**
     * Draws the navigation line from showNavigation; cleared by clearNavigation.
     */
    private val routeLayer = PathLayer(currentMap(), FigureFactory2.routeStyle)

    /**
     * Three tap handlers, one per mode; only the one for the current mode is kept in the layer
     * list, at index 2.
     */
    private val mapTapHandler = TapGestureHandler(this, currentMap(), 1)
    private val routeTapHandler = TapGestureHandler(this, currentMap(), 0)
    private val creationTapHandler = TapGestureHandler(this, currentMap(), 2)

    /**
     * Every setup step shares one try, so if the map file or theme fails to load, the error is
     * logged and no overlays, tap handler or gesture adapter get added.
     */
    init {
        try {
            // Runs first so the tile layer sits at index 1, below every overlay added next.
            loadOfflineMap(preferences.offlineMapPath)

            // Order of adding sets draw order: creation polygon at the bottom, then creator dots,
            // waypoints and route line on top.
            mapLayers().add(creationPolygonLayer)
            mapLayers().add(creatorLayer)
            mapLayers().add(wayPointLayer)
            mapLayers().add(routeLayer)

            // Builds a map scale bar and pins it to the bottom-right corner, offset by 5 pixels
            // times the screen scale, e.g. 15 pixels at scale 3.
            val viewportSource = ViewportSource(currentMap())
            val viewportOverlay = ViewportOverlay(currentMap(), viewportSource)

            val overlayRenderer = viewportOverlay.renderer
            // Locks the renderer while its position is set, since it may also be in use from the
            // render side.
            synchronized(overlayRenderer) {
                overlayRenderer.setPosition(Position.BOTTOM_RIGHT)
            }
            viewportOverlay.renderer.setOffset(5 * CanvasSettings.getScale(), 0f)
            mapLayers().add(viewportOverlay)

            // Starts in map-tap mode, inserting mapTapHandler at index 2 just above the tile
            // layer.
            initMapCallbacks()

            // Sends the map's own events to MapGestureAdapter, which reports back through the
            // internal callbacks at the end of this class.
            currentMap().events.bind(MapGestureAdapter(this))

            // With no box the map keeps whatever position it already has.
            if (box != null) {
                zoomToBounds(box)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /**
     * Finds the loaded waypoint by id and selects it with forced focus; an unknown id selects
     * nothing, but the map is still refreshed.
     */
    override fun selectWayPointById(id: String) {
        try {
            // Only WayPointItem entries are checked; the cast of data to WayPoint throws for any
            // other data, and that is caught and logged below.
            val items = wayPointLayer.itemList.filterIsInstance<WayPointItem>()
            items.firstOrNull { (it.data as WayPoint).id == id }?.let {
                selectWayPointItem(it, true)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }

        refresh()
    }

    /**
     * Builds a box from two opposite corners and jumps to it without animation, fitted to the
     * constructor's width and height.
     */
    override fun zoomToBounds(boundingBox: BoundBox) {
        val corners = listOf(
            GeoPoint(boundingBox.xmin, boundingBox.ymin),
            GeoPoint(boundingBox.xmax, boundingBox.ymax)
        )
        val bounds = BoundingBoxE6(corners)
        val position = MapPosition()
        // setByBoundingBox picks the center and scale that make the box fill width by height
        // pixels.
        position.setByBoundingBox(bounds, width, height)
        currentMap().setMapPosition(position)
    }

    /**
     * Switches to route mode: the map and creation tap handlers are removed, routeTapHandler goes
     * to index 2 and waypoint taps are ignored.
     */
    override fun releaseCallbacks() {
        mapLayers().remove(mapTapHandler)

        mapLayers().remove(creationTapHandler)
        mapLayers().insert(2, routeTapHandler)

        wayPointLayer.setOnItemGestureListener(null)
    }

    /**
     * Leaves no tap handler at all, drops any figure being created and ignores waypoint taps.
     */
    override fun detachListeners() {
        clearFigureCreation()
        mapLayers().remove(mapTapHandler)
        mapLayers().remove(routeTapHandler)
        mapLayers().remove(creationTapHandler)
        wayPointLayer.setOnItemGestureListener(null)
    }

    /**
     * Moves the location overlay from its own tracker to the given one; the callback is keyed by
     * the overlay's TAG so detachGps can remove it later.
     */
    override fun onGpsUpdate(gpsData: LocationTracker) {
        val overlay = locationOverlay ?: return
        // Stops the overlay's own tracker first so only one source feeds the location listener.
        overlay.ownTracker?.stopUpdates()
        overlay.ownTracker = null
        val tag = overlay.TAG
        gpsData.addCallback(tag, overlay.locationListener)
        overlay.externalTracker = gpsData
    }

    /**
     * Only offline map types are handled; any other type is logged and ignored, leaving the
     * current tiles in place.
     */
    override fun setMapType(type: MapType) {
        if (type !is OfflineMapType) {
            Log.e("TAG", "wrong map type")
            return
        }

        // Points the existing tile layer at a new map file; the theme and overlays stay as they
        // are.
        val vectorTileSource = VectorSource()
        vectorTileSource.setMapFile(type.path)

        vectorLayer?.setTileSource(vectorTileSource)
    }

    /**
     * Switches to map-tap mode; any figure being created is dropped first.
     */
    override fun initMapCallbacks() {
        clearFigureCreation()
        // Index 2 places the handler right after the tile layer at index 1, ahead of the overlays
        // added in the constructor.
        mapLayers().insert(2, mapTapHandler)

        mapLayers().remove(routeTapHandler)
        mapLayers().remove(creationTapHandler)

        // Map mode sets a non-null listener; every other mode sets it to null.
        // A tap on a waypoint clears the selection and selects it.
        wayPointLayer.setOnItemGestureListener(object : ItemLayer.OnItemGestureListener<MarkerInterface> {
            // Non-waypoint items return false so the tap goes on to other handlers; a waypoint tap
            // returns true after selecting it without forcing the camera to move.
            override fun onItemSingleTapUp(index: Int, item: MarkerInterface): Boolean {
                if (item !is WayPointItem || item.data !is WayPoint) return false
                clearSelection()
                selectWayPointItem(item, false)
                return true
            }

            override fun onItemLongPress(index: Int, item: MarkerInterface): Boolean = false
        })
    }

    /**
     * Switches to creation mode: only creationTapHandler stays, at index 2, and waypoint taps are
     * ignored.
     */
    override fun attachListeners() {
        clearFigureCreation()
        mapLayers().remove(mapTapHandler)
        mapLayers().remove(routeTapHandler)
        mapLayers().insert(2, creationTapHandler)
        wayPointLayer.setOnItemGestureListener(null)
    }

    /**
     * Only one temporary marker exists at a time, since the old one is removed before the new one
     * is added to the waypoint layer.
     */
    override fun showPointMarker(point: MapPoint) {
        clearPointMarker()
        try {
            val sp = figureFactory.createWayPointItem(point)
            temporaryWayPoint = sp
            wayPointLayer.addItem(sp)
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
        refresh()
    }

    /**
     * Each call builds a new overlay tied to the activity lifecycle, refreshing at the interval
     * stored in preferences.
     */
    override fun enableMyLocation() {
        locationOverlay = LocationOverlay(
            activity,
            preferences.gpsRefreshInterval,
            currentMap()
        )
        activity.lifecycle.addObserver(locationOverlay!!)
        mapLayers().add(locationOverlay)
    }

    /**
     * Animates over 500 ms by a factor of 2.0, so a scale of 32768 becomes 65536, one zoom level
     * in; zoomOut halves it the same way.
     */
    override fun zoomIn() {
        currentMap().animator().animateZoom(500L, 2.0, 0.0f, 0.0f)
    }

    override fun zoomOut() {
        currentMap().animator().animateZoom(500L, 0.5, 0.0f, 0.0f)
    }

    /**
     * Removing and re-adding a layer moves it to the end of the list, which draws it last and so
     * on top. The order below leaves creator dots under waypoints, and the location overlay above
     * both.
     */
    private fun bringMarkersToFront() {
        val c = wayPointLayer
        val uLayer = creatorLayer
        try {
            // Layers not in the list are left out rather than added.
            if (currentMap().layers().indexOf(uLayer) >= 0) {
                currentMap().layers().remove(uLayer)
                currentMap().layers().add(uLayer)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }

        try {
            if (currentMap().layers().indexOf(c) >= 0) {
                currentMap().layers().remove(c)
                currentMap().layers().add(c)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }


        try {
            // With no location overlay the move is skipped and the refresh below still runs.
            if (locationOverlay != null && currentMap().layers().indexOf(locationOverlay) >= 0) {
                currentMap().layers().remove(locationOverlay)
                currentMap().layers().add(locationOverlay)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }

        // Refreshes once after all moves, whether or not each one happened.
        refresh()
    }

    /**
     * Removes the figure being created from the map and recreates the creation polygon layer
     */
    private fun clearFigureCreation() {
        // The path layer is cleared and removed before the field is nulled, so a later creation
        // call builds a fresh one.
        try {
            creationPath?.let {
                it.clearPath()
                mapLayers().remove(it)
                creationPath = null
            }
            // The new polygon layer takes the old one's index so the creation line, placed
            // relative to it, keeps its draw order.
            val originalIndex = mapLayers().indexOf(creationPolygonLayer)
            mapLayers().remove(creationPolygonLayer)
            creationPolygonLayer = PolygonLayer(currentMap())
            if (originalIndex >= 0) {
                mapLayers().insert(originalIndex, creationPolygonLayer)
            } else {
                mapLayers().add(creationPolygonLayer)
            }
            // Removes the figure the base class was tracking and forgets it, so nothing from the
            // aborted creation stays drawn.
            activeCreateData?.figure?.remove()
            activeCreateData = null
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /**
     * Both helpers read the map from mapHolder on every call instead of storing it.
     */
    private fun mapLayers(): LayerList = currentMap().layers()
    private fun currentMap(): MapSurface = mapHolder.map()


    /**
     * Notifies the listener, marks the area as selected with the current line width, and frames
     * the area's points with animation when focus is forced or preferences ask for it.
     */
    private fun selectPolygon(polygon: PolygonTrack, forceFocus: Boolean) {
        val track = polygon.track
        onTrackSelected?.invoke(track)

        val figure = SelectedOfflinePolygon(
            polygon.layer,
            polygon.polygon,
            track,
            preferences.trackLineWidth
        )
        this.selectedFigure = figure
        figure.select()

        // fitCameraToPoints with forcePoint true animates to the box around the points.
        if (forceFocus || preferences.focusCameraOnFigureSelect) {
            fitCameraToPoints(0, track.points, true)
        }
    }

    /**
     * Same flow as selectPolygon for a line track; it also catches and logs any error from the
     * listener or selection.
     */
    internal fun selectTrack(item: PathLayer, track: Track, forceFocus: Boolean) {
        val settings = preferences
        try {
            onTrackSelected?.invoke(track)

            val figure = SelectedOfflineTrack(
                item,
                track,
                settings.trackLineWidth
            )
            this.selectedFigure = figure
            figure.select()

            if (forceFocus || settings.focusCameraOnFigureSelect) {
                fitCameraToPoints(0, track.points, true)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /**
     * The cast to WayPoint throws for other data; that and any other error is caught and logged
     * below.
     */
    private fun selectWayPointItem(item: WayPointItem, forceFocus: Boolean) {
        try {
            val wp = item.data as WayPoint
            onWayPointSelected?.invoke(wp)

            // Falls back to the default selected symbol when the waypoint has no icon name or its
            // icon lookup fails.
            var icon = figureFactory.selectedWayPointSymbol
            try {
                if (wp.icon.isNotEmpty()) {
                    icon =
                        WaypointIcons.getIcon(wp.icon, wp.name, true)
                }
            } catch (e: Exception) {
                logErrorStacktrace(e)
            }

            val figure = SelectedOfflineWaypoint(
                item,
                wp,
                icon
            )
            this.selectedFigure = figure
            figure.select()

            // centerOnPoint with false keeps the current scale and animates to the point.
            if (forceFocus || preferences.focusCameraOnFigureSelect) {
                centerOnPoint(wp.coordinate, false)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /**
     * Builds the vector tile layer, its two dependent layers and the render theme; it throws if
     * the theme is null or no vector tile layer is in the list.
     */
    private fun loadOfflineMap(path: String) {
        val vectorTileSource = VectorSource()
        vectorTileSource.setMapFile(path)

        val mapView = currentMap()

        // Insert at index 1 puts the tile layer just above whatever is at index 0 and below
        // everything added after it.
        val vectorLayer = OsmTileLayer(mapView)
        vectorLayer.setTileSource(vectorTileSource)

        mapView.layers().insert(1, vectorLayer)
        this.vectorLayer = vectorLayer
        vectorLayer.setTileSource(vectorTileSource)

        // Both layers read from vectorLayer, so they are added after it and draw above the tiles.
        directionLayer =
            DirectionLayer(currentMap(), this.vectorLayer)
        scaleBarLayer = ScaleBarLayer(currentMap(), this.vectorLayer)
        mapLayers().add(directionLayer)
        mapLayers().add(scaleBarLayer)

        // Load the default render theme from its XML definition
        val themeMap = currentMap()
        val theme = VtmThemes.DEFAULT
        var stream: InputStream? = null
        // Any load failure is rethrown as a ThemeException, which the constructor's catch logs.
        val renderTheme = try {
            ThemeLoader.load(theme)
        } catch (e: Exception) {
            throw ThemeException(e.message, e)
        } finally {
            StreamUtils.closeQuietly(stream)
        }

        // Text is scaled by the screen scale times the canvas text scale, e.g. 3.0 × 1.2 gives
        // labels 3.6 times their theme size.
        if (renderTheme != null) {
            val textScale = CanvasSettings.getScale() * CanvasSettings.textScale
            renderTheme.scaleTextSize(textScale)
        }
        if (renderTheme == null) {
            throw IllegalArgumentException("Theme cannot be null.")
        }

        // Apply the theme to the first vector tile layer of the map
        for (layer in themeMap.layers()) {
            // Only the first vector tile layer in the list gets the theme, then the map is cleared
            // so tiles are drawn again with it.
            if (layer is VectorTileLayer) {
                // Sets the theme and the tile renderer's overdraw colour to its background.
                layer.setRenderTheme(renderTheme)
                SceneRenderer.setBackgroundColor(renderTheme.mapBackground)
                themeMap.clearMap()
                return
            }
        }
        // Reached only when no layer in the list is a VectorTileLayer.
        Log.e("TAG", "No vector layers set")
        throw IllegalStateException()
    }

    /**
     * Adds a creation dot to the creator layer and wraps it in a marker that createTrackMarker and
     * selectCreationMarker can unwrap; a null title becomes an empty name.
     */
    override fun createWayPointAt(point: MapPoint, title: String?): CreatorMarker {
        val mapDotFigure = MapDotFigure(title.orEmpty(), point, creatorLayer)
        creatorLayer.addItem(mapDotFigure)
        refresh()
        return MfTrackCreateMarker(mapDotFigure)
    }

    /**
     * Rebuilds all shown figures from the list: everything from the previous call is removed
     * first, so figures not in the new list disappear. With reCenter, the camera fits all waypoint
     * and track coordinates with padding 25.
     */
    override fun loadFigures(figures: List<MapFigure>, reCenter: Boolean) {
        // Clears and repopulates under the layer's lock so the clear and the item-list refresh
        // happen as one step.
        synchronized(wayPointLayer) {
            wayPointLayer.itemList.clear()
            wayPointLayer.populate()
        }

        // Each track and area has its own layer, so their layers are removed from the map and the
        // lists emptied before new ones are built.
        for (path in pathTracks) {
            path.pathLayer.clearPath()
        }
        for (polygon in polygonTracks) {
            polygon.layer.remove(polygon.polygon)
        }

        val zoomInPoints = ArrayList<MapPoint>()

        mapLayers().removeAll(pathTracks.map { it.pathLayer }.toSet())
        mapLayers().removeAll(polygonTracks.map { it.layer }.toSet())

        pathTracks.clear()
        polygonTracks.clear()

        // Redraws right away so an empty list leaves a blank map before the early return.
        currentMap().updateMap()

        if (figures.isEmpty()) return

        val mapView = currentMap()
        for (figure in figures) {
            // Waypoints get their icon symbol, or the default one when the icon name is empty or
            // its lookup fails.
            if (figure is WayPoint) {
                figure.figureName
                figure.figureDescription
                val sp = WayPointItem(figure, figure.coordinate.offlineGeoPoint)
                var symbol = figureFactory.wayPointSymbol
                try {
                    if (figure.icon.isNotEmpty()) {
                        symbol = WaypointIcons.getIcon(figure.icon, figure.name, false)
                    }
                } catch (e: Exception) {
                    logErrorStacktrace(e)
                }
                sp.symbol = symbol
                wayPointLayer.addItem(sp)
                if (reCenter) {
                    zoomInPoints.add(figure.coordinate)
                }
            } else if (figure is Track) {
                // Track-type figures become one PathLayer each and Area-type ones one vector layer
                // with one polygon; any other type is not drawn but still counts for recentering.
                when (figure.type) {
                    FigureType.Track -> {
                        preferences.showTrackStartEndMarkers
                        val pathLayer = PathLayer(
                            figureFactory.map,
                            FigureFactory2.trackStyle.invoke(figure.renderColor, preferences.trackLineWidth)
                        )
                        pathLayer.setPoints(figure.coordinates.map { it.offlineGeoPoint })
                        mapLayers().add(pathLayer)
                        pathTracks.add(
                            PathTrack(
                                pathLayer,
                                figure
                            )
                        )
                    }

                    FigureType.Area -> {
                        val f = PolygonDrawable(
                            figure.points.map { it.offlineGeoPoint },
                            FigureFactory2.areaStyle.invoke(figure.renderColor, preferences.trackLineWidth)
                        )
                        // A new layer per area lets deselectTrack and loadFigures remove one area
                        // without touching the others.
                        val currentLayer = PolygonLayer(mapView)
                        currentLayer.add(f)
                        mapLayers().add(currentLayer)
                        polygonTracks.add(
                            PolygonTrack(
                                currentLayer,
                                f,
                                figure
                            )
                        )
                    }
                    else -> {}
                }
                // Uses coordinates here while the area polygon above is built from points.
                if (reCenter) {
                    zoomInPoints.addAll(figure.coordinates)
                }
            }
        }

        // Track and area layers were appended after the marker layers, so markers are moved back
        // on top.
        bringMarkersToFront()

        // fitCameraToPoints returns without moving when no points were collected.
        if (reCenter)
            fitCameraToPoints(25, zoomInPoints, false)

        // Refreshes again after 500 ms on the map's own thread, after the new layers have had a
        // frame to draw.
        currentMap().postDelayed(
            {
                refresh()
            },
            500L
        )
    }

    /**
     * Draws a straight two-point line from pointFrom to pointTo; with a null pointFrom the route
     * is only cleared.
     */
    override fun showNavigation(navigationDetails: NavigationDetails) {
        with(routeLayer) {
            clearPath()

            navigationDetails.pointFrom?.apply {
                val points = listOf(
                    offlineGeoPoint,
                    navigationDetails.pointTo.offlineGeoPoint,
                )
                setPoints(points)
            }
        }

        refresh()
    }

    /**
     * Adds the area being drawn to creationPolygonLayer and stores it in the create data so
     * clearFigureCreation can remove it.
     */
    override fun onFigureCreated(figureCreateData: FigureCreateData) {
        val points = figureCreateData.points.map { it.point.offlineGeoPoint }
        // Fewer than 3 points can't form an area, so nothing is drawn and the active creation is
        // left unchanged.
        if (points.size < 3) return

        val f =
            PolygonDrawable(
                points,
                FigureFactory2.areaStyle.invoke(figureCreateData.color, preferences.trackLineWidth)
            )

        // Reads the field once, since clearFigureCreation may replace the layer object later.
        val polygonToAdd = creationPolygonLayer

        val polygonFigureCreationState = MfAreaCreatePolygon()
        polygonFigureCreationState.layer = polygonToAdd

        polygonToAdd.add(f)

        polygonFigureCreationState.drawable = f
        figureCreateData.figure = polygonFigureCreationState

        activeCreateData = figureCreateData
        bringMarkersToFront()
    }

    /**
     * Draws the outline of a figure being created; each call replaces the path layer with a new
     * one styled in the data's color, so a color change takes effect at once.
     */
    override fun onPolygonCreated(figureCreateData: FigureCreateData) {
        val color = figureCreateData.color
        val points = figureCreateData.points.map { it.point.offlineGeoPoint }

        var path = creationPath
        val settings = preferences
        // On the first call no layer exists yet; later calls clear and remove the old one first.
        if (path == null) {
            path = PathLayer(
                currentMap(),
                FigureFactory2
                    .creationStyle
                    .invoke(color, settings.trackLineWidth)


            )
            creationPath = path
            // Inserting at the polygon layer's index puts the line just below the area fill; if
            // that layer is missing, the line goes on top.
            val pathPosition = mapLayers().indexOf(creationPolygonLayer)
            if (pathPosition >= 0) {
                mapLayers().insert(pathPosition, path)
            } else {
                mapLayers().add(path)
            }
        } else {
            // Clearing and removing the old layer stops it drawing beside the new one.
            path.clearPath()
            mapLayers().remove(path)
            path = PathLayer(
                currentMap(),
                FigureFactory2
                    .creationStyle
                    .invoke(color, settings.trackLineWidth)

            )
            creationPath = path
            val pathPosition = mapLayers().indexOf(creationPolygonLayer)
            if (pathPosition >= 0) {
                mapLayers().insert(pathPosition, path)
            } else {
                mapLayers().add(path)
            }
        }
        // Replaces all points at once, so the line always shows exactly the current creation
        // points.
        creationPath!!.setPoints(points)
        figureCreateData.figure = MfTrackCreatePath(creationPath)

        activeCreateData = figureCreateData
        refresh()
    }

    /**
     * Draws a recorded GPS track in red; unlike onPolygonCreated, the path layer is made once and
     * reused, so its style doesn't change between updates.
     */
    override fun onTrackCreated(gpsCreateData: GpsCreateData) {
        val points = gpsCreateData.points.map { it.offlineGeoPoint }

        // The layer goes just below the creation polygon layer, or on top if that layer is
        // missing.
        if (creationPath == null) {
            creationPath = PathLayer(
                currentMap(),
                FigureFactory2
                    .creationStyle
                    .invoke(Color.RED, preferences.trackLineWidth)
            )
            val originalIndex = mapLayers().indexOf(creationPolygonLayer)
            if (originalIndex >= 0) {
                mapLayers().insert(originalIndex, creationPath)
            } else {
                mapLayers().add(creationPath)
            }
        }

        // Each update replaces the full point list and rewraps the same layer in a new
        // MfTrackCreatePath.
        creationPath!!.setPoints(points)
        gpsCreateData.figure = MfTrackCreatePath(creationPath)
        refresh()
    }

    override fun onMapReady() {}

    override fun cancelCreation() {}
    /**
     * The marker must be an MfTrackCreateMarker, as createWayPointAt returns; any other type
     * throws ClassCastException.
     */
    override fun createTrackMarker(figureCreationPoint: FigureCreationPoint): SelectedTrackMarker {
        val marker = figureCreationPoint.marker as MfTrackCreateMarker
        return SelectedOfflineTrackPoint(
            figureCreationPoint.id,
            marker.figure,
            figureFactory.selectedCreatorSymbol
        )
    }

    /**
     * Animates to the point over 500 ms; with rotate true the map turns by the negative bearing,
     * otherwise it faces north.
     */
    override fun moveCamera(point: MapPoint, bearing: Float, rotate: Boolean) {
        val geoPoint = point.offlineGeoPoint
        val latitude = geoPoint.latitude
        val longitude = geoPoint.longitude
        // Latitude is kept within ±85.0511°, the limit of the Web Mercator projection; longitude
        // within ±180°.
        val clampedLatitude = max(
            min(latitude, 85.05112877980659),
            -85.05112877980659
        )
        val clampedLongitude = max(min(longitude, 180.0), -180.0)
        val x: Double = MapMath.longitudeToX(clampedLongitude)
        val y: Double = MapMath.latitudeToY(clampedLatitude)
        var scale = currentMap().getMapPosition().scale
        var tilt = currentMap().getMapPosition().tilt
        // A bearing of 90 gives a map rotation of -90.
        val rotation = if (rotate) -bearing else 0f
        val animator = currentMap().animator()
        val mode: Type = Type.LINEAR
        // Keep the target scale and tilt within the map's limits
        if (scale > 1.048576E06) {
            scale = 1.048576E06
        } else if (scale < 4.0) {
            scale = 4.0
        }
        if (tilt > 65.0f) {
            tilt = 65.0f
        } else if (tilt < 0.0f) {
            tilt = 0.0f
        }
        // The animator moves, scales, rotates and tilts from its current position to the target.
        animator.animateTo(500L, MapPosition(x, y, scale).setBearing(rotation).setTilt(tilt), mode)
    }

    /**
     * Reads the viewport box and converts it to latitude and longitude. Each value is cut to 6
     * decimals by the E6 round trip, e.g. 47.12345678 → 47123456 → 47.123456.
     */
    override fun getVisibleBounds(): BoundBox {
        val mapView = currentMap()
        val bboxCatcher = BoundsCollector()

        // The box comes back in map coordinates; map2mercator turns it into degrees, with y as
        // latitude and x as longitude.
        mapView.viewport().getBBox(bboxCatcher, 0)
        bboxCatcher.map2mercator()

        val minLatitude = bboxCatcher.ymin
        val minLongitude = bboxCatcher.xmin
        val maxLatitude = bboxCatcher.ymax
        val maxLongitude = bboxCatcher.xmax
        val target = BoundingBoxE6(0, 0, 0, 0)

        target.minLatitudeE6 = (minLatitude * 1e6).toInt()
        target.minLongitudeE6 = (minLongitude * 1e6).toInt()
        target.maxLatitudeE6 = (maxLatitude * 1e6).toInt()
        target.maxLongitudeE6 = (maxLongitude * 1e6).toInt()

        val mapPoint1 = target.minLatitude
        val mapPoint4 = target.maxLatitude
        val mapPoint2 = target.minLongitude
        val mapPoint3 = target.maxLongitude

        // Passed as min latitude, max latitude, min longitude, max longitude, in that order.
        return BoundBox(
            mapPoint1,
            mapPoint4,
            mapPoint2,
            mapPoint3
        )
    }

    /**
     * Latitude and longitude are cut to 6 decimals by truncation toward zero, e.g. 12.3456789 →
     * 12.345678 and -1.23456789 → -1.234567; altitude is 0 and the time is now.
     */
    override fun getCameraCenter(): MapPoint {
        val mPos = currentMap().getMapPosition()
        return MapPoint(
            ((MapMath.toLatitude(mPos.y) * 1_000_000).toInt() / 1_000_000.0),
            (MapMath.toLongitude(mPos.x) * 1_000_000).toInt() / 1_000_000.0,
            0.0,
            Date()
        )
    }

    override fun setCameraChangeCallback(callback: (Any?) -> Any?) {
    }

    /**
     * With forcePoint the camera animates to the points' box; otherwise it jumps without
     * animation. Empty lists and any error leave the camera where it was.
     */
    override fun fitCameraToPoints(padding: Int, points: List<MapPoint>, forcePoint: Boolean) {
        try {
            if (points.isEmpty()) return

            val geoPoints = points.map { it.offlineGeoPoint }

            // The animator is locked while the animation is set.
            if (forcePoint) {
                val animator = currentMap().animator()
                val box = BoundingBoxE6(geoPoints)
                synchronized(animator) { animator.animateTo(box) }
            } else {
                // A single point can't form a box with an area, so the camera centers on it at
                // zoom 15 instead.
                val mapPosition =
                    if (points.size == 1) {
                        val point = geoPoints.first()
                        MapPosition().apply {
                            setPosition(
                                point.latitude,
                                point.longitude
                            )
                            // Scale 32768 is 2^15, matching zoomLevel 15.
                            zoomLevel = 15
                            scale = 32768.0
                        }
                    } else MapPosition().apply {
                        // Several points are fitted into 90% of the view, e.g. 1080 × 1920 gives
                        // 972 × 1728, leaving a margin round the figures.
                        setByBoundingBox(
                            BoundingBoxE6(geoPoints),
                            (width * 0.9).roundToInt(),
                            (height * 0.9).roundToInt()
                        )
                    }
                currentMap().setMapPosition(mapPosition)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /**
     * With bearing true and the map zoomed out below level 17, the camera jumps straight to the
     * point at level 17; otherwise it animates there over 500 ms at the current scale.
     */
    override fun centerOnPoint(point: MapPoint, bearing: Boolean) {
        // Scale 131072 is 2^17, matching zoomLevel 17; at level 17 or above the animated branch
        // below runs.
        if (bearing && currentMap().getMapPosition().zoomLevel < 17.0) {
            val mapView = currentMap()
            val mapPosition = currentMap().getMapPosition()
            mapPosition.zoomLevel = 17
            mapPosition.scale = 131072.0
            val offlineGeoPoint = point.offlineGeoPoint
            mapPosition.setPosition(offlineGeoPoint.latitude, offlineGeoPoint.longitude)
            mapView.setMapPosition(mapPosition)
            return
        }

        // Only the clamped current scale is passed, so this call never zooms except to bring the
        // scale back within 4 to 1048576.
        val animator = currentMap().animator()
        val geoPoint = point.offlineGeoPoint
        val mode: Type = Type.LINEAR

        val position = currentMap().getMapPosition()
        var finalZoom = position.scale * 1.0

        // Keep the target scale within the map's limits
        if (finalZoom > 1.048576E06) {
            finalZoom = 1.048576E06
        } else if (finalZoom < 4.0) {
            finalZoom = 4.0
        }

        // Moves and scales only, so rotation and tilt stay as they are.
        animator.animateTo(500L, geoPoint, finalZoom, false, mode)
    }

    /**
     * Hands the overlay back to its own tracker, stops it, unregisters it from the lifecycle and
     * clears the map.
     */
    override fun onGpsStop(gpsData: LocationTracker) {
        detachGps(gpsData)
        locationOverlay?.let {
            it.onStop()
            activity.lifecycle.removeObserver(it)
        }

        currentMap()
            .apply {
                clearMap()
            }
    }


    /**
     * Removes only the marker added by showPointMarker; loaded waypoints stay.
     */
    override fun clearPointMarker() {
        try {
            temporaryWayPoint?.apply {
                wayPointLayer.removeItem(this)
            }
            temporaryWayPoint = null
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /**
     * Looks among tracks first, then areas, and removes only the first match. A track's layer is
     * emptied and stays in the layer list; an area's polygon is removed from its layer.
     */
    override fun deselectTrack(id: String) {
        val polygonTracks = polygonTracks
        val pathTracks = pathTracks
        try {
            pathTracks.firstOrNull { it.track.id == id }?.let {
                it.pathLayer.clearPath()
                pathTracks.remove(it)
                refresh()
                return
            }

            polygonTracks.firstOrNull { it.track.id == id }?.let {
                it.layer.remove(it.polygon)
                polygonTracks.remove(it)
                refresh()
                return
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /**
     * Undoes onGpsUpdate: a new own tracker starts feeding the overlay and the external tracker's
     * callback is removed.
     */
    override fun detachGps(gpsData: LocationTracker) {
        val overlay = locationOverlay ?: return
        val tag = overlay.TAG

        // Nothing to do when the overlay already runs on its own tracker without an external one.
        if (overlay.ownTracker != null && overlay.externalTracker == null) {
            Log.d(tag, "External location source not added, no need to remove")
            return
        }
        // The new tracker is registered and started before the external callback is removed.
        val locationTracker = LocationTracker(overlay.context, 1.5)

        locationTracker.addCallback(tag, overlay.locationListener)
        locationTracker.startUpdates(false)
        overlay.ownTracker = locationTracker
        overlay.externalTracker?.let {
            it.removeCallback(tag)
        }
        overlay.externalTracker = null
    }

    /**
     * Empties the route line but keeps its layer, so showNavigation can reuse it.
     */
    override fun clearNavigation() {
        with(routeLayer) {
            clearPath()
        }

        refresh()
    }


    /**
     * Updates the waypoint items, then the layer list, then asks the map to redraw.
     */
    override fun refresh() {
        wayPointLayer.update()
        mapLayers().updateLayers()
        currentMap().updateMap()
        currentMap().updateMap(true)
    }


    /**
     * Tracks are searched before areas; only the first figure with the id is selected.
     */
    override fun selectTrackById(id: String, forceFocus: Boolean) {
        try {
            val pathTracks = pathTracks
            val polygonTracks = polygonTracks

            pathTracks.firstOrNull { it.track.id == id }?.let {
                selectTrack(it.pathLayer, it.track, forceFocus)
                return
            }

            polygonTracks.firstOrNull { it.track.id == id }?.let {
                selectPolygon(it, forceFocus)
            }
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /**
     * Unselects every selected track marker and the previous creation point before selecting the
     * new one, so at most one creation point is selected.
     */
    override fun selectCreationMarker(marker: CreatorMarker) {
        try {
            // Clearing the list stops a later call from unselecting the same markers again.
            selectedTrackMarkers.forEach { it.unselect() }
            selectedTrackMarkers = emptyList()
            (selectedCreatorFigure as SelectedFigure?)?.unselect()
            (selectedCreatorFigure as SelectedFigure?)?.unselect()
            // The listener is told before the marker is drawn as selected.
            onCreatorMarkerSelected?.invoke(marker)

            // The marker must be an MfTrackCreateMarker, as createWayPointAt returns; the cast
            // sits inside the try, so any other type is logged and nothing is selected.
            val figure = SelectedOfflineTrackPoint(
                (marker as MfTrackCreateMarker).figure.dotId,
                marker.figure,
                figureFactory.selectedCreatorSymbol
            )
            selectedCreatorFigure = figure
            figure.select()
            refresh()
        } catch (e: Exception) {
            logErrorStacktrace(e)
        }
    }

    /** The figure being created, kept in the base's field */
    private var activeCreateData: FigureCreateData? by this::currentFigureData
    /**
     * Delegates to base-class properties, so reads and writes here change the base's fields
     * directly.
     */
    private var selectedTrackMarkers: List<SelectedTrackMarker> by this::selectedMarkers
    private var selectedCreatorFigure: SelectedFigure? by this::selectedCreationPoint

    // What the tap handlers and the map event adapter report to, as the Google controller does
    internal val trackFigures: List<PathTrack> get() = pathTracks
    /**
     * The getters return the live lists, so changes made by loadFigures and deselectTrack show
     * through them.
     */
    internal val areaFigures: List<PolygonTrack> get() = polygonTracks
    internal val onPointSelected: (Any?, Any?) -> Unit get() = figureSelectListener
    /**
     * Map taps go to the select listener with true as its second argument.
     */
    internal val onMapEvent: (MapPoint) -> Unit = { figureSelectListener(it, true) }
    internal val onAreaEvent: (MapPoint) -> Any? = { figureCallback(it) }
    internal val onReady: () -> Unit = { mapFragmentAction() }

    /**
     * Lets the tap handlers select an area through the same path as selectTrackById.
     */
    internal fun selectArea(area: PolygonTrack, forceFocus: Boolean) = selectPolygon(area, forceFocus)

    /** Unselects the selected figure; true when there was one. */
    internal fun clearSelection(): Boolean {
        // Nothing is selected, so no refresh.
        val selected = selectedFigure ?: return false
        selected.unselect()
        selectedFigure = null
        refresh()
        return true
    }
}

/** Puts [layer] at [index] of the map's layers, moving the later ones up. */
private fun LayerList.insert(index: Int, layer: org.oscim.layers.Layer?) = add(index, layer)
