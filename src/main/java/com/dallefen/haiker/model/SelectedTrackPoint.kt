package com.dallefen.haiker.model

import app.koin.support.FigureFactory

import java.io.Serializable

import maps.IconDescriptor
import maps.MapMarker

data class SelectedTrackPoint(override val id:String,val marker: MapMarker): SelectedTrackMarker, Serializable {
    override fun select() {
        marker.setIcon(FigureFactory.markerIcon.value as IconDescriptor)
    }

    /**
     * Restores the track-point icon. A failure is only printed, so the selected icon may stay.
     */
    override fun unselect() {
        try {
            marker.setIcon(FigureFactory.trackPointIcon.value as IconDescriptor)
        } catch (ex:Exception) {
            ex.printStackTrace()
        }

    }

    override fun remove() {
        marker.remove()
    }
}
