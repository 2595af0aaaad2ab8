package app.map.controller

import com.dallefen.haiker.creator.models.FigureMarkerHandle
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.WayPoint
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

/**
 * The map listeners of [MapFigureController]; [kind] picks the listener:
 * 0 cluster click, 1/3/5 track line click (in the normal, editing and selection listener sets),
 * 2/4 marker click while editing or selecting, 6 waypoint click, 7 camera move, 8 camera move
 * start, 9 map click, 10 map long click.
 */
class ActionRunnable(
    private val controller: MapFigureController,
    private val kind: Int
) : ClusterManager.OnClusterClickListener<WayPoint>,
    ClusterManager.OnClusterItemClickListener<WayPoint>,
    GoogleMap.OnPolylineClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraMoveStartedListener,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMapLongClickListener {

    /** Kind 0: a cluster is opened by fitting the camera to its waypoints. */
    override fun onClusterClick(cluster: Cluster<WayPoint>): Boolean {
        controller.fitCameraToPoints(controller.defaultPadding, cluster.items.map { it.coordinate }, true)
        return true
    }

    /** Kind 6: a waypoint is selected through the marker the renderer drew for it. */
    override fun onClusterItemClick(item: WayPoint): Boolean {
        val marker = controller.overlayManager.getMarker(item) ?: return false
        controller.selectWayPoint(marker, false)
        return true
    }

    /** Kinds 1 and 5 select the tapped track; while a figure is edited (kind 3) tracks are not selected. */
    override fun onPolylineClick(polyline: Polyline) {
        if (kind != 3 && polyline.tag is com.dallefen.haiker.model.Track) {
            controller.selectPolygonTrack(polyline, false)
        }
    }

    /**
     * Kinds 2 and 4: a tapped point marker of the figure being edited is selected. Other markers
     * keep the map's default behaviour.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if (marker.tag !is String) {
            return false
        }
        val handle = FigureMarkerHandle()
        handle.marker = marker
        controller.selectCreationMarker(handle)
        return true
    }

    /**
     * Kind 7: reports the camera centre, keeps the scale bar in step, holds the zoom within the
     * map type's maximum and refreshes the distance markers once the view has changed enough.
     */
    override fun onCameraMove() {
        val map = controller.googleMap
        val position = map.cameraPosition
        val cameraTarget = position.target
        val zoom = position.zoom
        // The time is read once so that the throttle check and the stored lastUpdateTime agree.
        val currentTimeMillis = System.currentTimeMillis()
        val bounds = map.projection.visibleRegion.latLngBounds
        controller.onRouteChanged.invoke(MapPoint(cameraTarget.latitude, cameraTarget.longitude))
        controller.scaleView.update(zoom, cameraTarget.latitude)
        // If the camera zooms past the controller's limit, it is moved back to maxZoom.
        if (zoom > controller.maxZoom) {
            map.moveCamera(CameraUpdateFactory.zoomTo(controller.maxZoom))
        }
        val sameZoom = zoom == controller.cameraZoom
        val lastTarget = controller.lastTarget
        // Moved by more than 100 px on screen since the last refresh.
        val movedFar = if (lastTarget != null) {
            val projection = map.projection
            val point = projection.toScreenLocation(cameraTarget)
            val lastPoint = projection.toScreenLocation(lastTarget)
            val dx = point.x - lastPoint.x
            val dy = point.y - lastPoint.y
            dy * dy + dx * dx > 10000
        } else {
            true
        }
        val lastBounds = controller.lastBounds
        // Visible bounds shifted by more than a quarter of their size.
        val shifted = if (lastBounds != null) {
            val southwest = bounds.southwest
            val northeast = bounds.northeast
            val widthShift = Math.abs(southwest.longitude - lastBounds.southwest.longitude) /
                (northeast.longitude - southwest.longitude)
            val heightShift = Math.abs(southwest.latitude - lastBounds.southwest.latitude) /
                (northeast.latitude - southwest.latitude)
            widthShift > 0.25 || heightShift > 0.25
        } else {
            true
        }
        if ((!sameZoom || movedFar || shifted) &&
            currentTimeMillis - controller.lastUpdateTime > DISTANCE_MARKERS_INTERVAL_MS
        ) {
            controller.cameraZoom = zoom
            controller.lastTarget = cameraTarget
            controller.lastBounds = bounds
            controller.lastUpdateTime = currentTimeMillis
            if (controller.distanceMarkers.isInitialized()) {
                controller.getDistanceMarkersRenderer()?.updateForNewVisibleArea(bounds, zoom)
            }
        }
    }

    /** Kind 8: a move the user starts with a gesture is reported. */
    override fun onCameraMoveStarted(reason: Int) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            controller.onClear?.invoke()
        }
    }

    /** Kind 9: a tap clears the selection and goes to the map screen as a short tap. */
    override fun onMapClick(latLng: LatLng) {
        clearSelection()
        controller.onMapEvent.invoke(MapPoint(latLng.latitude, latLng.longitude), false)
    }

    /** Kind 10: a long press clears the selection and goes to the map screen as a long press. */
    override fun onMapLongClick(latLng: LatLng) {
        clearSelection()
        controller.onMapEvent.invoke(MapPoint(latLng.latitude, latLng.longitude), true)
    }

    private fun clearSelection() {
        controller.selectedFigure?.unselect()
        controller.selectedFigure = null
    }

    companion object {
        /** Distance markers are refreshed at most this often while the camera moves. */
        private const val DISTANCE_MARKERS_INTERVAL_MS = 250L
    }
}
