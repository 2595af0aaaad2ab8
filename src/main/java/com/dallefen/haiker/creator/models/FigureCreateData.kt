/*
 * Holds the in-progress state of a track or area being drawn. clearPoints removes the figure, then
 * each point's map marker, then empties the list. When no color is given, it defaults by figure
 * type.
 */
package com.dallefen.haiker.creator.models

import android.graphics.Color
import com.dallefen.haiker.Config
import com.dallefen.haiker.model.FigureType

data class FigureCreateData(
    val id: String = "",
    val points: MutableList<FigureCreationPoint> = mutableListOf(),
    val type: FigureType,
    var figure: FigureDrawable? = null,
    var markingMode: MarkingMode,
    val color: Int = when (type) {
        FigureType.Track -> Color.RED
        FigureType.Area -> Config.DEFAULT_AREA_COLOR
    }
) {

    fun clearPoints() {
        removeFigure()
        points.forEach {
            it.marker.remove()
        }
        points.clear()
    }

    fun removeFigure() {
        figure?.remove()
        figure = null
    }
}
