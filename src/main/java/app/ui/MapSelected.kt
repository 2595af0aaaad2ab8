package app.ui

import com.dallefen.haiker.model.MyMap

/** Emitted when the user picks a map — carries the selected MyMap. */
data class MapSelected(val map: MyMap) : MapFiguresUiEvent()
