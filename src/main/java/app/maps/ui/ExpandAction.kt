/*
 * Wraps a MyMap in a MyMapsAction printed as Expand(map=…).
 */
package app.maps.ui

import com.dallefen.haiker.model.MyMap

data class ExpandAction(
    val map: MyMap): MyMapsAction() {
    override fun toString(): String = "Expand(map=$map)"
}
