package app.maps.ui

import com.dallefen.haiker.vm.ListTrackPoint

data class CopyPoint(val point: ListTrackPoint) : MapAction() {
    /**
     * Overrides the generated toString so output starts with "Copy(" instead of the class name.
     */
    override fun toString(): String = "Copy(point=" + point + ")"
}
