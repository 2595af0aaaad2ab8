package com.dallefen.haiker.model

import app.koin.support.FigureFactory2
import org.oscim.layers.vector.VectorLayer
import org.oscim.layers.vector.geometries.PolygonDrawable

/**
 * An area selected on the offline map: while selected its polygon is drawn with a wider outline,
 * as [SelectedOfflineTrack] widens a track.
 */
class SelectedOfflinePolygon(
    val layer: VectorLayer,
    val polygon: PolygonDrawable,
    val track: Track,
    val defaultWidth: Int
) : SelectedFigure {
    private var highlight: PolygonDrawable? = null

    override fun select() {
        if (highlight != null) return
        val wide = PolygonDrawable(
            polygon.geometry,
            FigureFactory2.areaStyle.invoke(track.renderColor, (defaultWidth * 1.9f).toInt())
        )
        layer.remove(polygon)
        layer.add(wide)
        highlight = wide
    }

    override fun unselect() {
        val wide = highlight ?: return
        layer.remove(wide)
        layer.add(polygon)
        highlight = null
    }
}
