package com.dallefen.haiker.model

import com.google.android.gms.maps.model.Polygon

import java.io.Serializable

/**
 * A selected area on the Google map: its outline is drawn wider and above the other figures.
 */
data class SelectedPolygon(val polygon: Polygon,
                           val track: Track,
                           val defaultWidth: Int): SelectedFigure, Serializable {

    override fun select() {
        polygon.setStrokeWidth(defaultWidth * 1.8f)
        polygon.setZIndex(3f)
    }

    /**
     * Errors are only printed, so unselecting never throws to the caller.
     */
    override fun unselect() {
        try {
            polygon.setStrokeWidth(defaultWidth.toFloat())
            polygon.setZIndex(1f)
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

}
