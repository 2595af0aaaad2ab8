/*
 * Wraps a MyMap in a MyMapsAction printed as OpenMap(map=…).
 */
package app.maps.ui

import com.dallefen.haiker.model.MyMap

data class OpenMapAction(val map: MyMap): MyMapsAction() {
    override fun toString(): String = "OpenMap(map=$map)"
}
