/*
 * Wraps a map polyline and the track it draws so the track can be highlighted: select widens the
 * line and raises its z-index, and unselect restores both.
 */
package com.dallefen.haiker.model

import com.google.android.gms.maps.model.Polyline

import java.io.Serializable

data class SelectedTrack(val polyline: Polyline,
                         val track: Track,
                         val defaultWidth: Int):SelectedFigure, Serializable {

    override fun select() {
        // A default width of 10 draws at 18 while selected, and z-index 3 keeps the line above
        // lines at 1.
        polyline.setWidth(defaultWidth * 1.8f)
        polyline.setZIndex(3f)
    }

    override fun unselect() {
        try {
            polyline.setWidth(defaultWidth.toFloat())
            polyline.setZIndex(1f)
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

}
