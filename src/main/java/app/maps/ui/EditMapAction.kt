/*
 * Wraps a custom online map in a MapAction, with a short readable toString.
 */
package app.maps.ui

import com.dallefen.haiker.tiles.CustomOnlineMapType

data class EditMapAction(
    val map: CustomOnlineMapType
) : MapAction() {
    override fun toString(): String = "EditMap(map=$map)"
}
