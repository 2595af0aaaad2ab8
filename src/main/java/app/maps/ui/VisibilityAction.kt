/*
 * Wraps an updated MapFigure in a MapFiguresAction printed as Visibility(updatedFigure=…).
 */
package app.maps.ui

import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.vm.MapFiguresAction

data class VisibilityAction(val updatedFigure: MapFigure): MapFiguresAction() {
    override fun toString(): String = "Visibility(updatedFigure=$updatedFigure)"
}
