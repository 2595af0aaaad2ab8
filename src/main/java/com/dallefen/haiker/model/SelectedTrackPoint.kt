/*
 * Selection state for one track-point marker. Select swaps in the FigureFactory marker icon,
 * unselect puts back the track-point icon, and remove takes the marker off the map.
 */
package com.dallefen.haiker.model

import app.koin.support.FigureFactory

import java.io.Serializable

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker

data class SelectedTrackPoint(override val id:String,val marker: Marker): SelectedTrackMarker, Serializable {
    override fun select() {
        marker.setIcon(FigureFactory.markerIcon.value as BitmapDescriptor)
    }

    override fun unselect() {
        try {
            // Errors while restoring the icon are printed and swallowed, so unselect does not
            // throw.
            marker.setIcon(FigureFactory.trackPointIcon.value as BitmapDescriptor)
        } catch (ex:Exception) {
            ex.printStackTrace()
        }

    }

    override fun remove() {
        marker.remove()
    }
}
