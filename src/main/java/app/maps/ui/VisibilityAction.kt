package app.maps.ui

import com.dallefen.haiker.model.MapFigure

data class VisibilityAction(val updatedFigure: MapFigure): ActivityAction() {
    override fun toString(): String = "Visibility(updatedFigure=$updatedFigure)"
}
