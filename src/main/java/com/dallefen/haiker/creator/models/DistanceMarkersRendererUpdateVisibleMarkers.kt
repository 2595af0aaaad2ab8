/*
 * Collects the markers whose segment midpoint lies in or near the visible bounds. It then calls
 * update on each with the given force flag. Markers outside are left as they are.
 */
package com.dallefen.haiker.creator.models

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

private suspend fun DistanceMarkersRenderer.updateVisibleMarkers(
        visibleBounds: LatLngBounds,
        forceUpdate: Boolean
    ) {
        // The list is filled while holding the lock and read after it, so update runs without the
        // markers monitor held.
        val pairs = mutableListOf<Pair<DistanceMarker, Boolean>>()
        synchronized(markers) {
            markers.forEach { distanceMarker ->
                val midPoint = LatLng(
                    (distanceMarker.startPoint.latitude + distanceMarker.endPoint.latitude) / 2,
                    (distanceMarker.startPoint.longitude + distanceMarker.endPoint.longitude) / 2
                )
                val isVisible = visibleBounds.contains(midPoint) || isInsideExpandedBounds(midPoint, visibleBounds)
                if (isVisible)
                    // Only visible markers are added, so the Boolean is always true here.
                    pairs.add(Pair(distanceMarker, true))
            }
        }
        pairs.forEach { it.first.update(forceUpdate) }
    }
