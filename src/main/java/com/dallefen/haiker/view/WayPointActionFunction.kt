/*
 * Builds the waypoint popup menu and applies waypoint edits through one callable class whose
 * behaviour is picked by caseId. Case 13 takes the whole menu builder and adds a section handled
 * by case 0, which adds nine items handled by cases 1 to 9; each of those sets a label, an icon
 * and a WaypointActionLambda callback. The remaining cases take a result value (photos, a
 * confirmation flag or an icon name) and push a changed copy of wayPoint to fragment.mapViewModel,
 * then refresh or hide the details and mostly log analytics. Instances hold only their waypoint,
 * fragment and caseId.
 */
package com.dallefen.haiker.view

import androidx.core.os.bundleOf
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.Fa.WaypointAction
import com.dallefen.haiker.util.logAction
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

/**
 * caseId fixes, at construction, which branch of invoke runs; p1 must have the type that branch
 * casts to, or the cast throws ClassCastException.
 */
class WayPointActionFunction(
    val wayPoint: WayPoint,
    val fragment: MapFragment,
    val caseId: Int
) : Function1<Any?, Unit> {

    /**
     * Gives the same instance as the primary constructor with the first two arguments swapped; the
     * menu code below uses both orders interchangeably.
     */
    constructor(fragment: MapFragment, wayPoint: WayPoint, caseId: Int) : this(wayPoint, fragment, caseId)

    override fun invoke(p1: Any?) {
        // Any caseId outside 0 to 14, negatives included, falls to the last branch, which replaces
        // the photo list.
        return when (caseId) {
            0 -> run {
                // Items are added in the order 1 through 9, so reordering these calls reorders the
                // menu entries.
                val mb = p1 as MaterialPopupMenuBuilder.SectionHolder
                mb.item(WayPointActionFunction(fragment, wayPoint, 1))
                mb.item(WayPointActionFunction(wayPoint, fragment, 2))
                mb.item(WayPointActionFunction(fragment, wayPoint, 3))
                mb.item(WayPointActionFunction(fragment, wayPoint, 4))
                mb.item(WayPointActionFunction(fragment, wayPoint, 5))
                mb.item(WayPointActionFunction(fragment, wayPoint, 6))
                mb.item(WayPointActionFunction(fragment, wayPoint, 7))
                mb.item(WayPointActionFunction(fragment, wayPoint, 8))
                mb.item(WayPointActionFunction(fragment, wayPoint, 9))
            }

            1 -> run {
                val duplicateWP = p1 as MaterialPopupMenuBuilder.ItemHolder
                duplicateWP.labelRes = R.string.edit
                duplicateWP.icon = R.drawable.ic_contentcopy

                // The number passed to each WaypointActionLambda differs from the item's own
                // caseId, so changing what an item does means editing that number here, item by
                // item.
                duplicateWP.callback = (WaypointActionLambda(fragment, wayPoint, 5))
            }

            2 -> run {
                val createPath = p1 as MaterialPopupMenuBuilder.ItemHolder
                createPath.labelRes = R.string.change_icon
                createPath.icon = R.drawable.ic_routing

                // Unlike the other items, this one uses the WaypointActionLambda constructor that
                // takes no number.
                createPath.callback = (WaypointActionLambda(wayPoint, fragment))
            }

            3 -> run {
                val dragPoint = p1 as MaterialPopupMenuBuilder.ItemHolder
                dragPoint.labelRes = R.string.information
                dragPoint.icon = R.drawable.ic_navigationmore
                dragPoint.callback = (WaypointActionLambda(fragment, wayPoint, 0))
            }

            4 -> run {
                val linkEvent = p1 as MaterialPopupMenuBuilder.ItemHolder
                linkEvent.labelRes = R.string.link_event
                linkEvent.icon = R.drawable.ic_userevent
                linkEvent.callback = (WaypointActionLambda(fragment, wayPoint, 3))
            }

            5 -> run {
                val editDescription = p1 as MaterialPopupMenuBuilder.ItemHolder
                editDescription.labelRes = R.string.info
                editDescription.icon = R.drawable.ic_content
                editDescription.callback = (WaypointActionLambda(fragment, wayPoint, 4))
            }

            6 -> run {
                val viewImages = p1 as MaterialPopupMenuBuilder.ItemHolder
                viewImages.labelRes = R.string.view_images
                viewImages.icon = R.drawable.ic_collectionsbookmark
                viewImages.callback = (WaypointActionLambda(fragment, wayPoint, 6))
            }

            7 -> run {
                val navigate = p1 as MaterialPopupMenuBuilder.ItemHolder
                navigate.labelRes = R.string.navigate
                navigate.icon = R.drawable.ic_tvdirections
                navigate.callback = (WaypointActionLambda(fragment, wayPoint, 7))
            }

            8 -> run {
                val addToSafeSpace = p1 as MaterialPopupMenuBuilder.ItemHolder
                addToSafeSpace.labelRes = R.string.add_to_safe_places
                addToSafeSpace.icon = R.drawable.ic_shield
                addToSafeSpace.callback = (WaypointActionLambda(fragment, wayPoint, 2))
            }

            9 -> run {
                val changeIcon = p1 as MaterialPopupMenuBuilder.ItemHolder
                changeIcon.labelRes = R.string.tracks
                changeIcon.icon = R.drawable.ic_image
                changeIcon.callback = (WaypointActionLambda(fragment, wayPoint, 1))
            }

            10 -> run {

                // Appends: with existing photos [a, b] and p1 [c], the updated waypoint holds [a,
                // b, c].
                val photoLibs = p1 as List<Photo>
                val wptWithNewImage =
                    wayPoint.copy(photos = wayPoint.photos + photoLibs)
                fragment.mapViewModel.updateWaypoint(
                    wptWithNewImage
                )

                // Details are shown from the local copy rather than re-read from the view model,
                // so they include the new photos at once.
                fragment.showWaypointDetails(wptWithNewImage)
                logAction(fragment.analytics, WaypointAction.AddPhoto)
            }

            11 -> run {
                // A false value leaves the waypoint untouched, keeps the details open and logs
                // nothing.
                val isOk = p1 as Boolean
                if (isOk) {
                    fragment.mapViewModel.deleteWaypoint(wayPoint)
                    fragment.hideFigureDetails()
                    logAction(fragment.analytics, WaypointAction.Delete)
                }
            }

            12 -> run {
                // p1 is stored unchanged as the waypoint's icon and is also sent as the "selected"
                // analytics parameter.
                val selected = p1 as String
                fragment.mapViewModel.updateWaypoint(
                    wayPoint.copy(icon = selected)
                )
                fragment.analytics.logEvent(
                    WaypointAction.ChangeIcon,
                    bundleOf("selected" to selected)
                )
                fragment.hideFigureDetails()
            }

            13 -> run {
                // Entry point for the menu: takes the top-level builder and adds one section that
                // case 0 fills.
                val mb = p1 as MaterialPopupMenuBuilder
                mb.section(
                    WayPointActionFunction(fragment, wayPoint, 0)
                )
            }

            14 -> run {

                // Prepends: with existing photos [a, b] and p1 [c], the result is [c, a, b].
                val photoLibs = p1 as List<Photo>
                val wptWithNewImage =
                    wayPoint.copy(photos = photoLibs + wayPoint.photos)
                fragment.mapViewModel.updateWaypoint(
                    wptWithNewImage
                )

                fragment.showWaypointDetails(wptWithNewImage)
                logAction(fragment.analytics, WaypointAction.AddPhotoInList)
            }

            else -> run {

                // Replaces the list outright: existing [a, b] and p1 [c] give [c], and an empty p1
                // clears every photo. This branch logs no analytics event.
                val photoLibs = p1 as List<Photo>
                val wptWithNewImage =
                    wayPoint.copy(photos = photoLibs)
                fragment.mapViewModel.updateWaypoint(
                    wptWithNewImage
                )

                fragment.showWaypointDetails(wptWithNewImage)
            }
        }
    }

}
