package app.map

import app.holder.MapSurface
import canvas.CanvasSettings
import direction.DirectionLayer
import engine.LayerList
import figure.WaypointIcons
import geo.BoundingBoxE6
import geometry.BoundsCollector
import logging.logErrorStacktrace
import app.bridge.ItemLayer
import org.oscim.utils.Parameters.SymbolScaling
import org.slf4j.helpers.c_2
import org.xmlpull.v1.XmlPullParserFactory
import overlay.ViewportOverlay
import overlay.ViewportSource
import polygon.PolygonLayer
import polygon.RouteOverlayLayer
import projection.MapMath
import render.SceneRenderer
import scalebar.ScaleBarLayer
import shape.PolygonDrawable
import source.VectorSource
import support.StreamUtils
import support.SymbolSettings
import tile.VectorRenderer

/**
 * Code of FigureMapController that the build leaves out: roles and branches that nothing in the app creates
 * (copies of library internals, or bodies the app has under other names). Not compiled; see README.
 */
private object FigureMapControllerLibraryRoles {
    // ---
    private var vectorLayer: F7.b_2? = null
    // ---
    private var creationPath: B7.g_2? = null
    // ---
    private val wayPointLayer = ItemLayer(mapHolder.map(), ArrayList(), figureFactory.wayPointSymbol, { _, _ -> })

    private val creatorLayer = ItemLayer(mapHolder.map(), ArrayList(), figureFactory.creatorSymbol, { _, _ -> })
    private val pathTracks: ArrayList<PathTrack> = ArrayList()
    private val polygonTracks: ArrayList<PolygonTrack> = ArrayList()
    private var creationPolygonLayer: PolygonLayer = PolygonLayer(currentMap())

    private val routeLayer = RouteOverlayLayer(currentMap(), FigureFactory2.routeStyle)
    // ---
                overlayRenderer.position = Position.BOTTOM_RIGHT
            }
            viewportOverlay.renderer.setMargin(5 * CanvasSettings.getScale())
            mapLayers().add(viewportOverlay)

            enableMapMode()

            currentMap().b.b(MapGestureAdapter(this))

            if (box != null) {
                showBoundingBox(box)
    // ---
    override fun selectWayPoint(id: String) {
    // ---
    override fun showBoundingBox(boundingBox: BoundBox) {
    // ---
        val position = z7.d_2()
        position.c(bounds, width, height)
        currentMap().f(position)
    // ---
    override fun enableRouteMode() {
    // ---
        wayPointLayer.gestureListener = null
    }

    override fun disableModes() {
    // ---
        wayPointLayer.gestureListener = null
    // ---
    override fun setExternalLocationSource(gpsData: LocationTracker) {
        val overlay = locationOverlay ?: return
        overlay.ownTracker?.stop()
        overlay.ownTracker = null
        val tag = overlay.TAG
        gpsData.addListener(tag, overlay.locationListener)
    // ---
        val vectorTileSource = VectorSource(0)
        vectorTileSource.setMapPath(type.path)

        vectorLayer?.p(vectorTileSource)
    }

    override fun enableMapMode() {
    // ---
        wayPointLayer.gestureListener = { item, point ->
    // ---
    override fun enableCreationMode() {
    // ---
        wayPointLayer.gestureListener = null
    // ---
    override fun showTemporaryWayPoint(point: MapPoint) {
        removeTemporaryWayPoint()
    // ---
        activity.lifecycle.a(locationOverlay!!)
    // ---
        currentMap().f.e(500L, 2.0, 0.0f, 0.0f)
    // ---
        currentMap().f.e(500L, 0.5, 0.0f, 0.0f)
    // ---
                it.m()
    // ---
            activeCreateData?.clear()
    // ---
            BaseMapController.fitPoints(this, track.points, true)
    // ---
    private fun selectTrack(item: B7.g_2, track: Track, forceFocus: Boolean) {
    // ---
                BaseMapController.fitPoints(this, track.points, true)
    // ---
                        WaypointIcons.symbolFor(wp.icon, wp.name, true)
    // ---
                moveToPoint(wp.coordinate, false)
    // ---
        val vectorTileSource = VectorSource(0)
        vectorTileSource.setMapPath(path)
    // ---
        val vectorLayer = F7.b_2(mapView)
        vectorLayer.p(vectorTileSource)
    // ---
        vectorLayer.p(vectorTileSource)
    // ---
        val symbolScaling: SymbolScaling = SymbolSettings.scaling
    // ---
            if (org.oscim.theme.b_2.C == null) {
                org.oscim.theme.b_2.C = XmlPullParserFactory.newInstance()
            }
            val parser = org.oscim.theme.b_2.C.newPullParser()
            val builder = org.oscim.theme.b_2(theme, parser)
            stream = theme.renderThemeAsStream
            parser.setInput(stream, null)
            builder.q()
            builder.v
    // ---
            for (rule in renderTheme.rules) {
                rule.scaleTextSize(renderTheme.baseTextSize * textScale)
    // ---
            if (layer is F7.b_2) {
                layer.m()
                layer.r.q.a()
                layer.z = renderTheme
                val tileRenderer = layer.g as VectorRenderer
                val background = renderTheme.backgroundColor
                synchronized(tileRenderer) {
                    tileRenderer.overdrawColor = background
                }
                layer.n()
                SceneRenderer.setBackgroundColor(renderTheme.backgroundColor)
                themeMap.h = true
                themeMap.g()
    // ---
        J7.e_2.i.error("No vector layers set")
    // ---
    override fun addCreatorMarker(point: MapPoint, title: String?): CreatorMarker? {
        val mapDotFigure = MapDotFigure(title, point, creatorLayer)
    // ---
    override fun showFigures(figures: List<MapFigure>, reCenter: Boolean) {
        // The item list is cleared under the layer's lock.
        synchronized(wayPointLayer) {
            wayPointLayer.items.clear()
    // ---
            path.layer.m()
        }
        for (polygon in polygonTracks) {
            polygon.layer.removeDrawable(polygon.polygon)
    // ---
        mapLayers().removeAll(pathTracks.map { it.layer }.toSet())
    // ---
        currentMap().e()
    // ---
                        symbol = WaypointIcons.symbolFor(figure.icon, figure.name, false)
    // ---
                        val pathLayer = B7.g_2(
    // ---
                        pathLayer.l(figure.coordinates.map { it.offlineGeoPoint })
    // ---
                        currentLayer.addDrawable(f)
    // ---
            zoomToPoints(25, zoomInPoints, false)

        // Refreshes once more after 500 ms in addition to any refresh above.
        currentMap().d(
    // ---
            if (!routePoints.isEmpty()) routePoints.clear()

            update()
    // ---
                routePoints.clear()
                routePoints.addAll(points)
                update()
    // ---
    override fun drawAreaCreation(figureCreateData: FigureCreateData) {
    // ---
        polygonToAdd.addDrawable(f)

        polygonFigureCreationState.polygon = f
        figureCreateData.creationState = polygonFigureCreationState
    // ---
    override fun drawTrackCreation(figureCreateData: FigureCreateData) {
    // ---
            path = B7.g_2(
    // ---
            path.m()
            mapLayers().remove(path)
            path = B7.g_2(
    // ---
        creationPath!!.l(points)
        figureCreateData.creationState = TaggedHolder(creationPath, 26)
    // ---
    override fun drawGpsTrack(gpsCreateData: GpsCreateData) {
    // ---
            creationPath = B7.g_2(
    // ---
        creationPath!!.l(points)
        gpsCreateData.creationState = TaggedHolder(creationPath, 26)
    // ---
    override fun setUp() {}
    // ---
    override fun createSelectedTrackMarker(figureCreationPoint: FigureCreationPoint): SelectedTrackMarker {
    // ---
    override fun moveToLocation(point: MapPoint, bearing: Float, rotate: Boolean) {
    // ---
        var scale = currentMap().a().c
        var tilt = currentMap().a().e
        val rotation = if (rotate) -bearing else 0f
        val animator = currentMap().f
        val mode: Type = Type.LINEAR
        MapMath.assertMainThread()
        val engine = animator.a
        val position = animator.c
        engine.b(position)
    // ---
        animator.d.b(
            x - position.a,
            y - position.b,
            scale - position.c,
            rotation - position.d,
            tilt - position.e
        )
        animator.a(500L, 15, mode)
    // ---
    override fun visibleBoundingBox(): BoundBox {
        val mapView = currentMap()
        val bboxCatcher = BoundsCollector(1)

        mapView.d.d(bboxCatcher, 0)
        bboxCatcher.toDegrees()

        val minLatitude = bboxCatcher.yMin
        val minLongitude = bboxCatcher.xMin
        val maxLatitude = bboxCatcher.yMax
        val maxLongitude = bboxCatcher.xMax
        val target = BoundingBoxE6()
    // ---
    override fun centerPoint(): MapPoint {
        val mPos = currentMap().a()
        return MapPoint(
            ((MapMath.yToLatitude(mPos.b) * 1_000_000).toInt() / 1_000_000.0),
            (MapMath.xToLongitude(mPos.a) * 1_000_000).toInt() / 1_000_000.0,
    // ---
    override fun setMapCallback(callback: MapFragmentCallback) {
    // ---
    override fun zoomToPoints(padding: Int, points: List<MapPoint>, forcePoint: Boolean) {
    // ---
                val animator = currentMap().f
                val box = BoundingBoxE6(geoPoints)
                synchronized(animator) { animator.b(box) }
    // ---
                        z7.d_2(0).apply {
                            d(
    // ---
                            g = c_2.A(15.0.toInt())
                            c = 15.0
                        }
                    } else z7.d_2().apply {
                        c(
    // ---
                currentMap().f(mapPosition)
    // ---
    override fun moveToPoint(point: MapPoint, bearing: Boolean) {
        if (bearing && currentMap().a().g < 17.0) {
            val mapView = currentMap()
            val mapPosition = currentMap().a()
            mapPosition.g = 17
            mapPosition.c = 131072.0
            val offlineGeoPoint = point.offlineGeoPoint
            mapPosition.d(offlineGeoPoint.latitude, offlineGeoPoint.longitude)
            mapView.f(mapPosition)
    // ---
        val animator = currentMap().f
    // ---
        MapMath.assertMainThread()
        val engine = animator.a
        val position = animator.c
        engine.b(position)
        var finalZoom = position.c * 1.0
    // ---
        animator.d.b(
            MapMath.longitudeToX(geoPoint.longitude) - position.a,
            MapMath.latitudeToY(geoPoint.latitude) - position.b,
            finalZoom - position.c,
            0.0f,
            0.0f
        )

        animator.a(500L, 3, mode)
    // ---
    override fun disableMyLocation(gpsData: LocationTracker) {
        removeExternalLocationSource(gpsData)
        locationOverlay?.let {
            it.onStop()
            activity.lifecycle.b(it)
    // ---
                h = true
                g()
    // ---
    override fun removeTemporaryWayPoint() {
    // ---
    override fun removeTrack(id: String) {
    // ---
                it.layer.m()
    // ---
                it.layer.removeDrawable(it.polygon)
    // ---
    override fun removeExternalLocationSource(gpsData: LocationTracker) {
    // ---
        locationTracker.addListener(tag, overlay.locationListener)
        locationTracker.start(false)
        overlay.ownTracker = locationTracker
        overlay.externalTracker?.let {
            it.removeListener(tag)
    // ---
            if (!routePoints.isEmpty()) routePoints.clear()
            update()
    // ---
        wayPointLayer.renderer.needsUpdate = true
        mapLayers().updateLayers()
        currentMap().e()
        currentMap().d.j(
            1.0f,
            1.0f
    // ---
                selectTrack(it.layer, it.track, forceFocus)
    // ---
    override fun selectCreatorMarker(marker: CreatorMarker) {
    // ---
                (marker as MfTrackCreateMarker).figure.id,
}
