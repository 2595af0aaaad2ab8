/*
 * Runs one waypoint action on a MapFragment, picked by an integer case fixed when the object is
 * built. Being a () -> Unit, an instance can be handed around as a plain click handler and called
 * later. Each branch works through the fragment's view models, photo handler, dialogs and
 * analytics. Follow-up work goes to callback objects built with their own case codes:
 * WayPointActionFunction with 10, 11, 12 or 14, MapFragmentCallback with 5, and
 * WaypointUpdateListener.
 */
package com.dallefen.haiker.view

import android.os.Bundle
import androidx.core.os.bundleOf
import com.dallefen.haiker.R
import app.ui.DialogFactory
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.Fa
import com.dallefen.haiker.util.WaypointDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dialogs.ButtonClickListener
import logging.Logger2
import navigation.NavigationHelper
import share.shareWaypoint

/**
 * caseIndex chooses the branch in invoke; any value outside 0 to 8, such as 9 or -1, goes to the
 * else branch.
 */
class WaypointActionLambda(
    val fragment: MapFragment,
    val wayPoint: WayPoint,
    val caseIndex: Int
) : () -> Unit {

    /**
     * Takes its arguments in the opposite order and fixes caseIndex at 8, the change-icon branch.
     */
    constructor(wayPoint: WayPoint, fragment: MapFragment) : this(fragment, wayPoint, 8)

    override fun invoke() {
        when (caseIndex) {
            // Add photo for pro users, otherwise offer pro
            0 -> {
                // Non-pro users get loadAd instead of the photo picker.
                if (fragment.proViewModel.cryptoPreferences.isPro) {
                    // The picked photo source goes to a WayPointActionFunction with code 10; the
                    // else branch is the same except that it uses code 14.
                    fragment.photoHandler.showSourcePicker(WayPointActionFunction(wayPoint, fragment, 10))
                } else {
                    fragment.proViewModel.loadAd(fragment.requireContext(), "", true)
                }
            }

            //Share waypoint
            1 -> {
                shareWaypoint(fragment.requireContext(), wayPoint)
                fragment.analytics.logAction(Fa.WaypointAction.Share)
            }

            //Navigate
            2 -> {
                // The MapFragmentCallback with code 5 is handed to the navigation helper as its
                // callback.
                NavigationHelper.navigateTo(
                    fragment.requireContext(),
                    wayPoint.coordinate,
                    MapFragmentCallback(5, fragment)
                )
                fragment.analytics.logAction(Fa.WaypointAction.Navigate)
            }

            //Remove waypoint
            3 -> {
                val context = fragment.requireContext()
                val title = fragment.getString(R.string.delete)
                val message = fragment.getString(R.string.waypoint_delete)
                // Both buttons share one callback, and ButtonClickListener's second argument (0
                // for yes, 1 for no) tells them apart. Nothing is deleted here, and this branch
                // logs no analytics.
                val callback = WayPointActionFunction(fragment, wayPoint, 11)
                MaterialAlertDialogBuilder(context)
                    .setIcon(2131230941)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, ButtonClickListener(callback, 0))
                    .setNegativeButton(R.string.no, ButtonClickListener(callback, 1))
                    .show()
            }

            //Copy
            4 -> {
                fragment.mapViewModel.initWaypointCopy(wayPoint)
                fragment.hideFigureDetails()
                fragment.analytics.logAction(Fa.WaypointAction.Copy)
            }

            //Edit waypoint
            5 -> {
                Logger2.logDebug("MapFragment", "Show update waypoint dialog")
                // The dialog opens prefilled with the waypoint's current name, description, icon,
                // coordinate and photos.
                val data = WaypointDialog.Data(
                    fragment.getString(R.string.waypoint_update),
                    wayPoint.name,
                    wayPoint.description,
                    wayPoint.icon,
                    wayPoint.coordinate,
                    photos = wayPoint.photos
                )
                val bundle = Bundle()
                // The dialog gets its data through the "data" argument, so Data has to be
                // Serializable.
                bundle.putSerializable("data", data)
                val dialog = WaypointDialog()
                dialog.arguments = bundle
                // The listener keeps the original waypoint so it can be matched with the edited
                // values when the user confirms.
                dialog.onConfirm = WaypointUpdateListener(wayPoint, fragment)
                dialog.show(fragment.parentFragmentManager, "WaypointDialog")

                fragment.analytics.logAction(Fa.WaypointAction.EditInfo)
            }

            //Hide waypoint
            6 -> {
                // copy makes a new instance with only isVisible changed; the wayPoint property
                // itself stays as it was.
                fragment.mapViewModel.updateWaypoint(
                    wayPoint.copy(isVisible = false)
                )
                fragment.hideFigureDetails()
                fragment.analytics.logAction(Fa.WaypointAction.Hide)
            }

            //Export
            7 -> {
                fragment.showExportDialog(
                    wayPoint.name,
                    listOf(wayPoint)
                )
                fragment.analytics.logAction(Fa.WaypointAction.Export)
            }

            //Change icon
            8 -> {
                val dialog = DialogFactory.createChangeIconDialog(
                    wayPoint.icon,
                    fragment.proViewModel.cryptoPreferences.isPro
                )
                dialog.onIconSelected = WayPointActionFunction(fragment, wayPoint, 12)
                // This dialog uses childFragmentManager, while the edit dialog uses
                // parentFragmentManager.
                dialog.show(fragment.childFragmentManager, "Change icon")

                // Unlike the other branches, this one calls logEvent with a "click" = true bundle
                // instead of logAction.
                fragment.analytics.logEvent(
                    Fa.WaypointAction.ChangeIcon, bundleOf(
                        Pair(
                            "click",
                            true
                        )
                    )
                )
            }

            // Add photo for pro users, otherwise offer pro
            else -> {
                if (fragment.proViewModel.cryptoPreferences.isPro) {
                    fragment.photoHandler.showSourcePicker(WayPointActionFunction(wayPoint, fragment, 14))
                } else {
                    fragment.proViewModel.loadAd(fragment.requireContext(), "", true)
                }
            }
        }
    }

}
