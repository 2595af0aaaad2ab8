/*
 * Carries one track point as a TrackPointAction whose text reads Delete(point=...).
 */
package app.maps.ui

import com.dallefen.haiker.vm.ListTrackPoint
import trackpoints.TrackPointAction

data class DeletePoint(val point: ListTrackPoint) : TrackPointAction() {
    override fun toString(): String = "Delete(point=" + point + ")"
}
