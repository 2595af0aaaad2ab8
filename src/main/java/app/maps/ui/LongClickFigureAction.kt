/*
 * Wraps one MapFigure in a MapFiguresAction whose toString prints LongClick(figure=…).
 */
package app.maps.ui

import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.vm.MapFiguresAction

data class LongClickFigureAction(val figure: MapFigure): MapFiguresAction() {
    override fun toString(): String = "LongClick(figure=$figure)"
}
