/*
 * Wraps a Google Maps Marker as a CreatorMarker. The marker must be assigned before any call, and
 * its tag must hold the id string.
 */
package com.dallefen.haiker.creator.models

import com.dallefen.haiker.model.MapPoint
import com.google.android.gms.maps.model.Marker

class FigureMarkerHandle: CreatorMarker {
    internal lateinit var marker: Marker

    override fun setPosition(mapPoint: MapPoint) {
        marker.setPosition(mapPoint.geoPoint)
    }

    override fun getId(): String {
        return marker.tag as String
    }

    override fun remove() {
        marker.remove()
    }

    override fun setVisible(visible: Boolean) {
        marker.setVisible(visible)
    }
}
