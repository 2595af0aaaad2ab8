package app.maps.ui

import com.dallefen.haiker.vm.ListTrackPoint

data class DeletePoint(val point: ListTrackPoint) : MapAction() {
    /**
     * Prints as "Delete(point=...)" instead of the generated form with the class name.
     */
    override fun toString(): String = "Delete(point=" + point + ")"
}
