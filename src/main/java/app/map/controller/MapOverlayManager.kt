package app.map.controller

import android.content.Context
import app.koin.support.FigureFactory
import com.dallefen.haiker.model.WayPoint
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Draws the waypoints of [MapFigureController]: each with its own icon, named after the waypoint
 * and tagged with it, so a tap finds the waypoint again. Icons named "round_" sit on their centre.
 */
class MapOverlayManager(
    private val controller: MapFigureController,
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<WayPoint>
) : DefaultClusterRenderer<WayPoint>(context, map, clusterManager) {

    init {
        // The clustering count of the settings: fewer waypoints than this near each other stay single.
        minClusterSize = controller.preferences.markersClusteringCount
    }

    override fun onBeforeClusterItemRendered(item: WayPoint, markerOptions: MarkerOptions) {
        markerOptions.icon(FigureFactory.getWayPointIcon(item))
        markerOptions.title(item.name)
        if (item.icon.contains("round_")) {
            markerOptions.anchor(0.5f, 0.5f)
        }
    }

    override fun onClusterItemRendered(clusterItem: WayPoint, marker: Marker) {
        marker.tag = clusterItem
    }
}
