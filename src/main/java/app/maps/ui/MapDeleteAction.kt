/*
 * Wraps a map to delete in a MapAction, with a short readable toString.
 */
package app.maps.ui

import com.dallefen.haiker.tiles.MapType

data class MapDeleteAction(
    val map: MapType
) : MapAction() {
    override fun toString(): String = "MapDelete(map=$map)"
}
