/*
 * Wraps a MyMap in a MyMapsAction printed as ChangeName(map=…).
 */
package app.maps.ui

import com.dallefen.haiker.model.MyMap

data class ChangeNameAction(
    val map: MyMap): MyMapsAction() {
    override fun toString(): String = "ChangeName(map=$map)"
}
