/*
 * Wraps a MyMap in a MyMapsAction printed as DeleteDuplicates(map=…).
 */
package app.maps.ui

import com.dallefen.haiker.model.MyMap

data class DeleteDuplicatesAction(
    val map: MyMap): MyMapsAction() {
    override fun toString(): String = "DeleteDuplicates(map=$map)"
}
