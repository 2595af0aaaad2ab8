/*
 * Two-argument callback for one waypoint, where action decides how the untyped arguments are cast:
 * code 0 takes p2 as a photo position and opens a PhotoViewerFragment over the waypoint's photos,
 * and any other code copies the waypoint to the MyMap in p1.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.photo.PhotoViewerFragment
import app.core.base.BaseActivity

class MapPhotoOrSaveCallback(
    val mapFragment: MapFragment,
    val wayPoint: WayPoint,
    val action: Int
) : Function2<Any, Any, Unit> {
    override fun invoke(p1: Any, p2: Any) {
        when (action) {
            0 -> {
                // p1 must still be a Photo or the cast throws, though only p2 is passed on.
                val index = p1 as Photo
                val intValue = p2 as Int
                val photoViewer = PhotoViewerFragment.newInstance(
                    wayPoint.photos,
                    intValue,
                    WayPointActionFunction(wayPoint, mapFragment, 15)
                )
                val activity = mapFragment.activity
                // The fragment must be attached to a MainActivity, otherwise this cast throws.
                BaseActivity.showPhotoViewer(
                    activity as MainActivity,
                    photoViewer
                )
            }

            else -> {
                // p1 is the chosen map and p2 the flag passed to copyWaypoint for this
                // waypoint.
                val map = p1 as MyMap
                val booleanValue = p2 as Boolean
                mapFragment.mapViewModel.copyWaypoint(wayPoint, map.id, booleanValue)
            }
        }
    }
}
