package app.maps.ui

import com.dallefen.haiker.tiles.MapType

data class MapSelectionAction(
	val map: MapType
) : MapAction() {
	/**
	 * Prints as MapSelection(map=...), shorter than the class name.
	 */
	override fun toString(): String = "MapSelection(map=$map)"
}
