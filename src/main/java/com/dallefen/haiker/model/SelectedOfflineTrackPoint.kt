package com.dallefen.haiker.model

import app.map.MapDotFigure

import org.oscim.layers.marker.MarkerSymbol

import java.io.Serializable

/**
 * A selected point of a figure being created on the offline map. Unselected, the point has no
 * symbol of its own and shows its layer's default creator symbol again.
 */
data class SelectedOfflineTrackPoint(override val id: String,
                                     val figure: MapDotFigure,
                                     val symbol: MarkerSymbol): SelectedTrackMarker, Serializable {
    override fun select() {
        figure.marker = symbol
    }

    override fun unselect() {
        figure.marker = null
    }

    override fun remove() {
        figure.layer.removeItem(figure)
    }
}
