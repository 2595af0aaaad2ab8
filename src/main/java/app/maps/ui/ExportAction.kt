/*
 * Wraps a MyMap in a MyMapsAction printed as Export(map=…).
 */
package app.maps.ui

import com.dallefen.haiker.model.MyMap

data class ExportAction(
    val map: MyMap): MyMapsAction() {
    override fun toString(): String = "Export(map=$map)"
}
