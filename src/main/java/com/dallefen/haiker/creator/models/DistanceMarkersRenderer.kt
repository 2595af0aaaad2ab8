/*
 * Keeps one DistanceMarker per pair of consecutive points, plus a closing edge when the figure is
 * connected. It refreshes the markers near the visible map region. updateMarkers rebuilds the list
 * when a point fingerprint changes and otherwise only refreshes. Each refresh path launches a
 * background job that calls update on every marker with an end inside the view, widened by 20% per
 * side. A refresh request is ignored while the previous job is still active.
 */
package com.dallefen.haiker.creator.models

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.util.UnitFormatter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import geo.calculateDistance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.math.abs

class DistanceMarkersRenderer(
    private val map: GoogleMap,
    private val conversionManager: UnitFormatter
) {
    /**
     * Its isActive state gates every new refresh.
     */
    var updateJob: Job? = null
    /**
     * Copy-on-write so the background job iterates a snapshot while the caller's thread clears or
     * adds markers.
     */
    val markers = java.util.concurrent.CopyOnWriteArrayList<DistanceMarker>()
    var lastHash = 0
    /**
     * -1 lets the first zoom-based refresh pass the 0.1 threshold.
     */
    var lastZoom = -1f


    /**
     * SupervisorJob keeps one failing refresh from cancelling the scope, so later refreshes can
     * still launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val visibleMarkers = mutableSetOf<DistanceMarker>()

    /**
     * Reads map.projection directly, so it must run on the main thread. When isFinished is false,
     * a zoom change under 0.1 skips the refresh; for example 12.05 after 12.0 is skipped.
     */
    private fun updateVisibleMarkers(zoom: Float? = null, isFinished: Boolean = true) {

        if (updateJob?.isActive == true) return

        if (zoom != null) {
            if (abs(zoom - lastZoom) < 0.1f && !isFinished) return
            lastZoom = zoom
        }

        if (updateJob?.isActive == true) return
        // Bounds are taken now, so the job tests markers against the view as it was at the time of
        // the request.
        val bounds = map.projection.visibleRegion.latLngBounds

        updateJob = scope.launch(Dispatchers.IO) {
            markers.forEach { marker ->
                if (isInsideExpandedBounds(marker.startPoint.geoPoint, bounds) ||
                    isInsideExpandedBounds(marker.endPoint.geoPoint, bounds)
                ) {
                    marker.update(isFinished)
                }
            }
        }
    }

    fun updateMarkers(points: ArrayList<MapPoint>, isConnected: Boolean) {
        // Cheap fingerprint of the points and of the closing edge, used to skip rebuilding
        // unchanged markers
        val currentHash = points.fold(isConnected.hashCode()) { acc, p ->
            acc + p.latitude.hashCode() + p.longitude.hashCode()
        }

        // An empty list also forces a rebuild, even when the points are unchanged.
        if (currentHash != lastHash || markers.isEmpty()) {
            lastHash = currentHash
        } else {
            updateVisibleMarkers()
            return
        }


        // This also empties the label bitmap cache shared by all DistanceMarker instances.
        clearMarkers()

        if (points.size < 2) return

        for (i in 0 until points.lastIndex) {
            val startPoint = points[i]
            val endPoint = points[i + 1]

            // Example: for points A, B, C with AB 3 m and BC 40 m, only BC gets a marker.
            if (calculateDistance(listOf(startPoint, endPoint)) < 5) continue

            markers.add(
                DistanceMarker(startPoint, endPoint, map, conversionManager)
            )
        }

        // Needs three or more points, because with two the closing edge would be the same segment
        // as the first marker.
        if (isConnected && points.size >= 3) {
            val firstPoint = points.first()
            val lastPoint = points.last()

            if (calculateDistance(listOf(firstPoint, lastPoint)) >= 5) {
                markers.add(DistanceMarker(firstPoint, lastPoint, map, conversionManager))
            }
        }


        // New markers still build even with isFinished false, because their marker field is null.
        updateVisibleMarkers(isFinished = false)
    }

    /**
     * Calls Marker.remove on the caller's thread, so it must run on the main thread.
     */
    fun clearMarkers(){

        markers.forEach {
            it.marker?.remove()
            it.marker = null
        }
        markers.clear()
        // -1 evicts every cached label bitmap
        DistanceMarker.labelCache.trimToSize(-1)
    }

    /**
     * Applies no renderer-level zoom threshold; the 0.2 check inside each DistanceMarker.update
     * decides whether to rebuild.
     */
    fun updateForNewVisibleArea(visibleBounds: LatLngBounds, zoom: Float) {
        if (updateJob?.isActive == true) return

        lastZoom = zoom

        updateJob = scope.launch(Dispatchers.IO) {
            markers.forEach { marker ->
                if (isInsideExpandedBounds(marker.startPoint.geoPoint, visibleBounds) ||
                    isInsideExpandedBounds(marker.endPoint.geoPoint, visibleBounds)
                ) {
                    marker.update(false)
                }
            }
        }
    }

    /**
     * Example: a view from latitude 10 to 20 with scale 0.2 widens to 8 to 22, adding 20% of the
     * span on each side.
     */
    internal fun isInsideExpandedBounds(
        point: LatLng,
        visibleBounds: LatLngBounds,
        scale: Double = 0.2
    ): Boolean {
        val latHalfRange = (visibleBounds.northeast.latitude - visibleBounds.southwest.latitude) * scale
        val lngHalfRange = (visibleBounds.northeast.longitude - visibleBounds.southwest.longitude) * scale

        val expandedBounds = LatLngBounds(
            LatLng(
                visibleBounds.southwest.latitude - latHalfRange,
                visibleBounds.southwest.longitude - lngHalfRange
            ),
            LatLng(
                visibleBounds.northeast.latitude + latHalfRange,
                visibleBounds.northeast.longitude + lngHalfRange
            )
        )

        return expandedBounds.contains(point)
    }
}
