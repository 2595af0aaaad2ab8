package com.dallefen.haiker.view

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.WayPoint

/**
 * Takes the waypoint dialog's name, description, position, icon and photos, saves the waypoint
 * with them and shows its details again.
 */
class WaypointUpdateListener(
    private val wayPoint: WayPoint,
    private val fragment: MapFragment
) : (String, String, MapPoint, String, List<Photo>) -> Unit {
    override fun invoke(name: String, description: String, coordinate: MapPoint, icon: String, photos: List<Photo>) {
        val updated = wayPoint.copy(
            name = name,
            description = description,
            coordinate = coordinate,
            icon = icon,
            photos = photos
        )
        fragment.mapViewModel.updateWaypoint(updated)
        fragment.showWaypointDetails(updated)
    }
}
