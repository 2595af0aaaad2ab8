/*
 * Carries out one menu choice for a single track on the map screen. The class captures the
 * fragment, the track and an action id, and runs the choice when it is called as a plain function.
 * invoke branches on the id and hands the work to fragment dialogs, the map view model, the map
 * controller or an activity launch. Most branches then record an analytics event. Photo and delete
 * choices send their later results through TrackMenuAction, and the reverse choice sends its
 * result through ImportDialogClickListener. The premium flag and the map controller are read at
 * the moment of the call, not when the object is built.
 */
package com.dallefen.haiker.view

import android.content.Context
import android.content.Intent
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.DialogHelper
import com.dallefen.haiker.util.Fa.TrackAction
import com.dallefen.haiker.util.SelectionValue
import extensions.ViewUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder as MaterialDialogBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import logging.Logger2 as AppLogger
import app.geo.HaikerUtils
import navigation.NavigationModeListener
import app.ui.BooleanCallbackListener

/**
 * All three values are fixed at construction, so one instance always performs the same action on
 * the same track. Because the class implements () -> Unit, it can be passed wherever a no-argument
 * callback is expected.
 */
class MapActionInvoker(
    val fragment: MapFragment,
    val track: Track,
    val actionId: Int
) : () -> Unit {

    // Each id is one entry of the menu shown for a track or an area
    override fun invoke() {
        // Many ids share a branch body: 0/19, 3/16, 6/21, 7/22, 8/17, 9/14, 11/12 and 13/18. The
        // branches for 5 and 15, and for 1 and 2, differ only in the number passed to
        // TrackMenuAction (its photo and delete kinds), so keep each pair in step when editing one.
        when (actionId) {
            // Before the detail panel is hidden, the view model is told to start copying the
            // track.
            0 -> {
                this.fragment.mapViewModel.initTrackCopy(this.track)
                this.fragment.hideFigureDetails()
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Copy)
            }
            // Only premium users get the photo source picker, and the picker's outcome is handed
            // to TrackMenuAction. Everyone else gets proViewModel.loadAd instead. Neither path
            // records analytics, and context is assigned only on the non-premium path.
            1 -> {
                val context: Context
                if (this.fragment.proViewModel.cryptoPreferences.isPro) {
                    val picker = this.fragment.photoHandler
                    val lambda = TrackMenuAction(this.track, this.fragment, 27)
                    picker.showSourcePicker(lambda)
                } else {
                    val provider = this.fragment
                    context = provider.requireContext()
                    provider.proViewModel.loadAd(context, "", true)
                }
            }
            2 -> {
                val context: Context
                if (this.fragment.proViewModel.cryptoPreferences.isPro) {
                    val picker = this.fragment.photoHandler
                    val lambda = TrackMenuAction(this.track, this.fragment, 23)
                    picker.showSourcePicker(lambda)
                } else {
                    val provider = this.fragment
                    context = provider.requireContext()
                    provider.proViewModel.loadAd(context, "", true)
                }
            }
            3 -> {
                this.fragment.showTrackColorDialog(this.track)
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.ChangeColor)
            }
            // Offers two navigation modes. Entry id 0 is footprints and entry id 1 is markers. The
            // choice is handled by NavigationModeListener, which is given the track, the number 1,
            // the context and a MapFragmentCallback built with 7. Analytics is logged right after
            // the sheet is requested, so it does not depend on which entry is picked.
            4 -> {
                val context = this.fragment.requireContext()
                val callback = MapFragmentCallback(7, this.fragment)
                val list = listOf(
                    SelectionValue(0, context.getString(R.string.list_selection_footprints), R.drawable.ic_route),
                    SelectionValue(1, context.getString(R.string.list_selection_markers), R.drawable.ic_map_marker_path)
                )
                val title = context.getString(R.string.button_text_navigate)
                DialogHelper.showSelectionSheet(
                    context,
                    title,
                    list,
                    null,
                    NavigationModeListener(this.track, 1, context, callback)
                )
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Navigate)
            }
            // Asks for confirmation before deleting. Yes and No both go to the same
            // TrackMenuAction (kind 25), wrapped with flag 0 for yes and 1 for no, so that one
            // handler decides what each answer does. No analytics event is recorded here.
            5 -> {
                val context: Context = this.fragment.requireContext()
                val title = this.fragment.getString(R.string.dialog_title_attention)
                val message = this.fragment.getString(R.string.dialog_content_delete_track)
                val listener = TrackMenuAction(this.fragment, this.track, 25)
                val builder = AlertDialogBuilder(context)
                builder.setIcon(R.drawable.ic_help)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.button_text_yes, BooleanCallbackListener(listener, 0))
                builder.setNegativeButton(R.string.button_text_no, BooleanCallbackListener(listener, 1))
                builder.show()
            }
            6 -> {
                this.fragment.showExportDialog(
                    this.track.name,
                    listOf(this.track)
                )
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Export)
            }
            // If mapController is null, point editing does not start, but the EditPoints event is
            // still logged. When a controller exists, it is switched into editing for this track
            // id before the view model receives it.
            7 -> {
                val controller = this.fragment.mapController
                if (controller != null) {
                    controller.startEditing(this.track.id)
                    this.fragment.mapViewModel.initFigurePointsUpdate(this.track, controller)
                }
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.EditPoints)
            }
            // Sharing goes through HaikerUtils.showExportDialog, which takes only a context and
            // the track. Export (6/21) instead uses the fragment's own dialog with a one-item
            // list.
            8 -> {
                val context = this.fragment.requireContext()
                HaikerUtils.showExportDialog(context, this.track)
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Share)
            }
            9 -> {
                // Store a hidden copy of the track
                this.fragment.mapViewModel.updateTrack(this.track.copy(isVisible = false))
                this.fragment.hideFigureDetails()
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Hide)
            }
            // The Reverse event is logged as soon as the dialog is shown, so a cancelled dialog
            // still counts. Only Continue acts: it passes mode 1 with the fragment and track to
            // ImportDialogClickListener. The cancel button has no listener and just closes the
            // dialog.
            10 -> {
                AppLogger.logDebug("MapFragment", "Show reverse track dialog")
                val context = this.fragment.requireContext()
                val builder = MaterialDialogBuilder(context)
                builder.setTitle(R.string.dialog_title_attention)
                builder.setIcon(R.drawable.ic_reverse_off)
                builder.setMessage(R.string.dialog_content_reverse_track)
                builder.setPositiveButton(R.string.button_text_continue, ImportDialogClickListener(1, this.fragment, this.track))
                builder.setNegativeButton(R.string.button_text_cancel, null)
                builder.show()
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Reverse)
            }
            11, 12 -> {
                this.fragment.showEditTrackDialog(this.track)
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.EditInfo)
            }
            // The intent is started through the fragment, so the result is delivered to the
            // fragment rather than to its activity. TrackPointsActivity receives the track only as
            // the "track_id" extra.
            13, 18 -> {
                // Open the points list; its result comes back under request code 56543
                val context = this.fragment.requireContext()
                val trackId = this.track.id
                val intent = Intent(context, TrackPointsActivity::class.java)
                intent.putExtra("track_id", trackId)
                this.fragment.startActivityForResult(intent, 56543)
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.PointsList)
            }
            // isVisible is turned off on a copy and saved through updateTrack. The Track held by
            // this invoker is left unchanged, so a later call on the same instance still sees the
            // visible original.
            14 -> {
                // Store a hidden copy of the track
                this.fragment.mapViewModel.updateTrack(this.track.copy(isVisible = false))
                this.fragment.hideFigureDetails()
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Hide)
            }
            // Same confirmation flow as id 5, except that TrackMenuAction is given kind 26.
            15 -> {
                val context: Context = this.fragment.requireContext()
                val title = this.fragment.getString(R.string.dialog_title_attention)
                val message = this.fragment.getString(R.string.dialog_content_delete_track)
                val listener = TrackMenuAction(this.fragment, this.track, 26)
                val builder = AlertDialogBuilder(context)
                builder.setIcon(R.drawable.ic_help)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.button_text_yes, BooleanCallbackListener(listener, 0))
                builder.setNegativeButton(R.string.button_text_no, BooleanCallbackListener(listener, 1))
                builder.show()
            }
            16 -> {
                this.fragment.showTrackColorDialog(this.track)
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.ChangeColor)
            }
            17 -> {
                val context = this.fragment.requireContext()
                HaikerUtils.showExportDialog(context, this.track)
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Share)
            }
            19 -> {
                this.fragment.mapViewModel.initTrackCopy(this.track)
                this.fragment.hideFigureDetails()
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Copy)
            }
            // Unlike the point-edit branches, splitting does not call startEditing on the
            // controller. The split is skipped when mapController is null, but the Split event is
            // logged in every case.
            20 -> {
                val controller = this.fragment.mapController
                if (controller != null) {
                    this.fragment.mapViewModel.initTrackSplit(this.track, controller)
                }
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Split)
            }
            21 -> {
                this.fragment.showExportDialog(
                    this.track.name,
                    listOf(this.track)
                )
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.Export)
            }
            22 -> {
                val controller = this.fragment.mapController
                if (controller != null) {
                    controller.startEditing(this.track.id)
                    this.fragment.mapViewModel.initFigurePointsUpdate(this.track, controller)
                }
                AnalyticsLogger.logAction(this.fragment.analytics, TrackAction.EditPoints)
            }
            else -> {
                // Any id not listed above, such as a negative value or anything above 22, runs
                // exactly the body of id 1: the premium photo picker with kind 27, or the ad load
                // for non-premium users.
                val context: Context
                if (this.fragment.proViewModel.cryptoPreferences.isPro) {
                    val picker = this.fragment.photoHandler
                    val lambda = TrackMenuAction(this.track, this.fragment, 27)
                    picker.showSourcePicker(lambda)
                } else {
                    val provider = this.fragment
                    context = provider.requireContext()
                    provider.proViewModel.loadAd(context, "", true)
                }
            }
        }
    }
}
