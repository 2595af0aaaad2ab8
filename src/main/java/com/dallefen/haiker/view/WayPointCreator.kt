/*
 * Builds a waypoint with a random UUID and a group taken from the fragment's id argument (1 if
 * absent), adds it through the view model, centres the map on it and hides the figure details.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.WayPoint
import java.util.UUID

class WayPointCreator(
    val mapFragment: MapFragment
) : Function5<String, String, MapPoint?, String, List<Photo>, Unit> {
    override fun invoke(name: String, description: String, mapPoint: MapPoint?, icon: String, photos: List<Photo>) {
        val uuid = UUID.randomUUID().toString()
        // A null mapPoint throws here, before anything is added.
        val wp = WayPoint(
            id = uuid,
            groupId = mapFragment.requireArguments().getInt("id", 1),
            name = name,
            description = description,
            coordinate = mapPoint!!,
            icon = icon,
            photos = photos
        )

        val gps = mapPoint
        mapFragment.mapViewModel.addWaypoint(wp)

        mapFragment.mapController?.centerOnPoint(gps!!, false)
        mapFragment.hideFigureDetails()
    }
}
