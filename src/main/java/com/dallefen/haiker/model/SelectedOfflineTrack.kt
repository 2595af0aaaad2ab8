package com.dallefen.haiker.model

import org.oscim.backend.canvas.Paint
import org.oscim.layers.PathLayer
import org.oscim.theme.styles.LineStyle

import java.io.Serializable

/**
 * A selected track on the offline map: its line is drawn 1.9 times as wide. The widths are those
 * of the selected and the plain track line styles (ServiceDefinition ids 0 and 1).
 */
data class SelectedOfflineTrack(val layer: PathLayer,
                                val track: Track,
                                val defaultWidth: Int): SelectedFigure, Serializable {

    override fun select() {
        draw(defaultWidth * 0.67f * 1.9f)
    }

    /**
     * Errors are only printed, so unselecting never throws to the caller.
     */
    override fun unselect() {
        try {
            draw(defaultWidth * 0.67f)
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The layer takes a new style only when its points are set again.
     */
    private fun draw(width: Float) {
        layer.setStyle(LineStyle(track.renderColor, width, Paint.Cap.ROUND))
        layer.setPoints(track.points.map { it.offlineGeoPoint })
    }
}
