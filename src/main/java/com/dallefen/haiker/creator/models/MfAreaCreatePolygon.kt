package com.dallefen.haiker.creator.models

import drawing.AreaPathData
import layers.PolygonLayer

data class MfAreaCreatePolygon(
    var layer: PolygonLayer? = null,
    var drawable: AreaPathData? = null
): FigureDrawable {

    /**
     * Both fields end up null, so a repeated call does nothing.
     */
    override fun remove() {
        layer?.removeDrawable(drawable)
        layer = null
        drawable = null
    }
}
