package app.map.controller

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polygon

/**
 * Camera-idle and area-click listener of [MapFigureController]: when the camera stops, the
 * waypoints are clustered for the new zoom and the distance markers brought up to date for the
 * visible area; a tapped area is selected.
 */
class ListenerAdapter(val controller: MapFigureController) :
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnPolygonClickListener {

    override fun onCameraIdle() {
        // The waypoints are clustered anew for the camera's zoom.
        controller.clusterManager.onCameraIdle()
        // The renderer is only asked when it exists; an idle camera creates none.
        if (controller.distanceMarkers.isInitialized()) {
            val map = controller.googleMap
            controller.getDistanceMarkersRenderer()
                ?.updateForNewVisibleArea(map.projection.visibleRegion.latLngBounds, map.cameraPosition.zoom)
        }
    }

    override fun onPolygonClick(polygon: Polygon) {
        if (polygon.tag is com.dallefen.haiker.model.Track) {
            controller.selectPolylineTrack(polygon, false)
        }
    }
}
