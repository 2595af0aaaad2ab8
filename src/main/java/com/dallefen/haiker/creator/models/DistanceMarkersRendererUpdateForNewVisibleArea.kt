/*
 * Checks each renderer marker against the visible bounds and the expanded bounds, using the
 * midpoint of the marker's segment. It then shows and updates the markers that pass and hides the
 * rest. Visibility changes run on the main thread.
 */
package com.dallefen.haiker.creator.models

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the markers inside the current visible area and hides the others
 */
private suspend fun DistanceMarkersRenderer.updateForNewVisibleArea(visibleBounds: LatLngBounds) {
    // The pairs are built under the markers lock. The suspending map calls run after the lock is
    // left, because suspending inside synchronized is not allowed.
    val pairs = synchronized(markers) {
        // Coordinates are averaged plainly. For example, latitudes 10 and 20 give a midpoint
        // latitude of 15.
        markers.map { distanceMarker: DistanceMarker ->
            val midPoint = LatLng(
                (distanceMarker.startPoint.latitude + distanceMarker.endPoint.latitude) / 2,
                (distanceMarker.startPoint.longitude + distanceMarker.endPoint.longitude) / 2
            )
            val isVisible = visibleBounds.contains(midPoint) ||
                isInsideExpandedBounds(midPoint, visibleBounds)
            Pair(
                distanceMarker,
                isVisible
            )
        }
    }
    for ((marker, visibility) in pairs) {
        if (visibility) {
            // Map marker properties are changed on the main thread.
            withContext(Dispatchers.Main) {
                marker.marker?.isVisible = true
            }
            // This update is not forced.
            marker.update(false)
        } else {
            withContext(Dispatchers.Main) {
                marker.marker?.isVisible = false
            }
        }
    }
}
