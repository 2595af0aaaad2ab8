/*
 * Acts as the five-argument save callback for the waypoint editor. It copies the waypoint with the
 * edited fields and saves it through the map view model. It then shows its details, centres the
 * map on it and may ask for an app review.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.WayPoint
import kotlin.jvm.functions.Function5
import app.util2.maybeRequestReview
import com.dallefen.haiker.model.Photo

class WayPointSaveAction(val wayPoint: WayPoint, val mapFragment: MapFragment) : Function5<String, String, MapPoint?, String, List<*>, Unit> {
    override fun invoke(name: String, description: String, location: MapPoint?, icon: String, photos: List<*>) {
        // A null location keeps the old coordinate. The untyped photo list is filtered so that
        // only Photo entries are kept.
        val updated = wayPoint.copy(name = name, description = description, coordinate = location ?: wayPoint.coordinate, icon = icon, photos = photos.filterIsInstance<Photo>())
        mapFragment.mapViewModel.updateWaypoint(updated)
        mapFragment.showWaypointDetails(updated)
        // If the map controller is null, the map is not recentred.
        mapFragment.mapController?.centerOnPoint(updated.coordinate, false)

        mapFragment.requireActivity().maybeRequestReview()
    }
}
