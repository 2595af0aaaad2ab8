/*
 * Holds an area polygon and the vector layer showing it. remove detaches the polygon and clears
 * both references, so a second call removes nothing.
 */
package com.dallefen.haiker.creator.models

import org.oscim.layers.vector.geometries.PolygonDrawable as AreaPathData
import org.oscim.layers.vector.VectorLayer as PolygonLayer

data class MfAreaCreatePolygon(
    var layer: PolygonLayer? = null,
    var drawable: AreaPathData? = null
): FigureDrawable {

    override fun remove() {
        layer?.remove(drawable)
        layer = null
        drawable = null
    }
}
