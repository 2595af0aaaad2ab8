/*
 * Presents a MapDotFigure from a vector layer as a CreatorMarker. Hiding it removes the item from
 * its layer, and showing it adds the item back.
 */
package com.dallefen.haiker.creator.models

import com.dallefen.haiker.model.MapPoint
import app.map.MapDotFigure

class FigureMarkerAdapter(private val marker: MapDotFigure): CreatorMarker {


    override fun setPosition(mapPoint: MapPoint) {
        marker.mapPoint = mapPoint
        marker.layer.update()
    }

    override fun getId(): String {
        return marker.dotId
    }

    override fun remove() {
        marker.layer.removeItem(marker)
    }

    override fun setVisible(visible: Boolean) {
        val layer = marker.layer
        // This early return keeps the item from being added twice or removed when it is already
        // absent.
        if (marker.visible == visible) return
        marker.visible = visible
        if (visible) {
            layer.addItem(marker)
       } else {
            layer.removeItem(marker)
        }
    }
}
