/*
 * Wraps a list of MapFigure values in a data class.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure

data class MapFiguresData(val mapFigures: List<MapFigure>) {
    /**
     * Prints as Data(...) instead of the generated MapFiguresData(...) form.
     */
    override fun toString(): String = "Data(mapFigures=$mapFigures)"
}
