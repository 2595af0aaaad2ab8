/*
 * Carries one track point as a TrackPointAction whose text reads Copy(point=...).
 */
package app.maps.ui

import com.dallefen.haiker.vm.ListTrackPoint
import trackpoints.TrackPointAction

data class CopyPoint(val point: ListTrackPoint) : TrackPointAction() {
    override fun toString(): String = "Copy(point=" + point + ")"
}
