/*
 * Wraps a MyMap in a MyMapsAction printed as DeleteMap(map=…).
 */
package app.maps.ui

import com.dallefen.haiker.model.MyMap

data class DeleteMapAction(
    val map: MyMap): MyMapsAction() {
    override fun toString(): String = "DeleteMap(map=$map)"
}
