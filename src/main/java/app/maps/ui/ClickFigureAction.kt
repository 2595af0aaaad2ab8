package app.maps.ui

import com.dallefen.haiker.model.MapFigure

/**
 * Carries the clicked figure. toString includes it.
 */
data class ClickFigureAction(
    val figure: MapFigure): ActivityAction() {
    override fun toString(): String = "Click(figure=$figure)"
}
