package app.maps.ui

import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.vm.MapFiguresAction

/**
 * The figures now selected in the list; sent after every change of the selection.
 */
data class SelectAllAction(val selected: List<MapFigure>) : MapFiguresAction()
