package com.dallefen.haiker.model

import org.oscim.layers.marker.MarkerItem
import org.oscim.layers.marker.MarkerSymbol

import java.io.Serializable

/**
 * A selected waypoint on the offline map: it shows the selected icon until it is unselected, then
 * the icon it had before.
 */
data class SelectedOfflineWaypoint(val item: MarkerItem,
                                   val wayPoint: WayPoint,
                                   val icon: MarkerSymbol): SelectedFigure, Serializable {
    private var previousIcon: MarkerSymbol? = null

    override fun select() {
        previousIcon = item.marker
        item.marker = icon
    }

    override fun unselect() {
        item.marker = previousIcon
    }
}
