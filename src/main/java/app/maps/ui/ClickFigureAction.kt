/*
 * Wraps one MapFigure in a MapFiguresAction; FigureRowClickListener sends it for visible figures.
 */
package app.maps.ui

import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.vm.MapFiguresAction

data class ClickFigureAction(
    val figure: MapFigure): MapFiguresAction() {
    override fun toString(): String = "Click(figure=$figure)"
}
