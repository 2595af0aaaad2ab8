package app.maps.ui

import com.dallefen.haiker.model.MapFigure

/**
 * Carries the long-clicked figure. toString includes it.
 */
data class LongClickFigureAction(val figure: MapFigure): ActivityAction() {
    override fun toString(): String = "LongClick(figure=$figure)"
}
