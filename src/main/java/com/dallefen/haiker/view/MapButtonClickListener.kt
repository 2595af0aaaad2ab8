/*
 * Routes each map-screen button click to one MapFragment operation, chosen by the integer action
 * code the listener was built with. The operations cover zooming, map type, GPS and location, file
 * import, recording, track splitting, clipboard copy, and editing the points of the figure held by
 * the figure creator. Most branches work through fragment.mapController and do nothing when it is
 * null. Point edits go through figureCreator and its trackLiveData. Inserting a point first pushes
 * a snapshot of the point positions onto undoHistory, and UNDO pops the newest snapshot to rebuild
 * the track. Any code without its own branch falls through to adding a crosshair point.
 */
package com.dallefen.haiker.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.FigureCreationPoint
import com.dallefen.haiker.dialog.MarkingModeSelectionBottomSheet
import com.dallefen.haiker.import_.Importer
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.shop.DialogActionListener
import com.dallefen.haiker.util.Fa
import com.dallefen.haiker.util.DialogHelper
import com.dallefen.haiker.util.TrackNameDialogListener
import com.dallefen.haiker.util.logAction
import com.dallefen.haiker.vm.FollowGpsOn
import com.dallefen.haiker.vm.TrackSplitCallback
import com.dallefen.haiker.vm.TrackSplitStatus
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder as MaterialDialogBuilder
import extensions.ViewUtils
import logging.Logger2
import java.util.Date
import java.util.UUID

/**
 * Each instance carries one action code from the companion constants, so one click runs exactly
 * one branch; a code outside 0..25 reaches the else branch.
 */
class MapButtonClickListener(val action: Int, val fragment: MapFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {

            // Both zoom codes are silent no-ops while the map controller is not yet available.
            ZOOM_IN -> fragment.mapController?.zoomIn()
            ZOOM_OUT -> fragment.mapController?.zoomOut()
            MAP_TYPE -> {
                fragment.openMapTypeSelector(null)
                fragment.analytics.logAction(Fa.MapAction.MapType)
            }

            // Show the marking mode selection sheet
            SELECT_MARKING_MODE -> {
                // The current mode travels to the sheet as a serializable argument under
                // "current_mode", and the sheet reports back through a MapFragmentCallback built
                // with code 21.
                val mode = fragment.mapViewModel.figureCreator.currentMarkingMode()
                val sheet = MarkingModeSelectionBottomSheet()
                val bundle = Bundle()
                bundle.putSerializable("current_mode", mode)
                sheet.arguments = bundle
                sheet.viewModel = MapFragmentCallback(21, fragment)
                sheet.show(fragment.childFragmentManager, "MarkingModeBottomSheet")
                fragment.analytics.logAction(Fa.MapAction.ShowMarkingModeSelection)
            }

            // Add a new point or move the selected one to the crosshair position
            UPDATE_POINT -> {
                // The Update event is logged only when a marker is selected, and before the edit
                // runs, so it is logged even if the edit below throws.
                if (fragment.mapController?.selectedMarker != null) {
                    fragment.analytics.logAction(Fa.TrackEditAction.Update)
                }
                fragment.mapController?.let {
                    val crosshairPoint = it.crosshairPoint()
                    val figureCreator = fragment.mapViewModel.figureCreator
                    val controller = fragment.mapController!!
                    try {
                        val selectedMarker = controller.selectedMarker
                        // With nothing selected the click adds a new point; one fresh UUID serves
                        // as both the point id and the id of its marker created at the crosshair.
                        if (selectedMarker == null) {
                            val newPointId = UUID.randomUUID().toString()
                            figureCreator.addPoint(
                                newPointId,
                                crosshairPoint,
                                controller.createMarker(crosshairPoint, newPointId),
                                true
                            )
                        } else {
                            val selectedMarkerId = selectedMarker.id
                            figureCreator.updatePoint(crosshairPoint, selectedMarkerId)
                            // After moving the point, it is looked up again by id in the live
                            // track so its marker can be shown; if the track or point is missing,
                            // nothing is shown.
                            val updated = figureCreator.trackLiveData.value?.points
                                ?.firstOrNull { p -> p.id == selectedMarkerId }
                            if (updated != null) {
                                controller.showMarker(updated.marker)
                            }
                        }
                    } catch (ex: Exception) {
                        // Any failure while adding or moving is only logged, leaving the click
                        // without visible effect.
                        Logger2.logThrowable(ex)
                    }
                }
            }

            // Delete selected point
            DELETE_POINT -> {
                // The marker is removed from the map and the selection cleared before the point
                // with the same id is dropped from the figure creator.
                fragment.mapController?.let { controller ->
                    controller.selectedMarker?.let { sm ->
                        sm.remove()
                        fragment.updateMarkingButtons(fragment.mapViewModel.figureCreator.currentMarkingMode())
                        fragment.mapController?.clearSelection()
                        fragment.mapViewModel.figureCreator.removePoints(listOf(sm.id))

                    }
                }
                // Delete is logged on every click, even when no marker was selected.
                fragment.analytics.logAction(Fa.TrackEditAction.Delete)
            }

            // Delete all points on a track
            DELETE_ALL -> {
                // Deleting all points is limited to pro users; other users get the ad-loading path
                // instead.
                if (fragment.proViewModel.cryptoPreferences.isPro) {
                    fragment.mapController?.let { controller ->
                        fragment.mapViewModel.figureCreator.trackLiveData.value?.points?.map { it.marker }?.let { markers ->

                            for (marker in markers) {
                                marker.remove()
                            }

                            fragment.mapController?.clearSelection()
                            fragment.updateMarkingButtons(fragment.mapViewModel.figureCreator.currentMarkingMode())
                            fragment.mapViewModel.let {
                                // All marker ids are gathered first so the figure creator removes
                                // them in a single call.
                                val pointsToRemove = ArrayList<String>(markers.size)
                                for (marker in markers) {
                                    pointsToRemove.add(marker.getId())
                                }
                                it.figureCreator.removePoints(pointsToRemove)
                            }
                        }
                    }
                    fragment.analytics.logAction(Fa.TrackEditAction.DeleteAll)
                } else {
                    fragment.proViewModel.loadAd(fragment.requireContext(), "", false)
                }
            }

            INSERT_TRACK_POINT -> {

                // Do insert
                fragment.mapController?.let {

                    val selectedMarkerId = it.selectedMarker?.id
                    val crosshairPoint = it.crosshairPoint()

                    // Inserting needs both a selected marker and a crosshair position; otherwise
                    // only the analytics event fires.
                    if (selectedMarkerId != null && crosshairPoint != null) {
                        val figureCreator = fragment.mapViewModel.figureCreator
                        val nextMarker = it
                        val tag = "FigureCreator"
                        val liveData = figureCreator.trackLiveData

                        try {
                            if (liveData.value != null) {
                                val track = liveData.value!!
                                val currentPoints = track.points
                                // The new point goes between the selected point and the one before
                                // it, so the selected point's index is the anchor.
                                val currentPointIndex: Int = currentPoints.indexOfFirst { p -> p.id == selectedMarkerId }

                                // This check never matches; a missing id fails on the list access below and is logged by the catch
                                if (currentPointIndex < 0 && currentPointIndex >= currentPoints.size - 1) {
                                    Logger2.logError(tag, "Failed to insert track point. Position not found")
                                } else {
                                    // Prepare previous and current points
                                    val newPointId = UUID.randomUUID().toString()
                                    val currentPoint = currentPoints[currentPointIndex].point
                                    // When the selected point is the first one there is no
                                    // previous point to interpolate from, so its elevation and
                                    // timestamp are copied.
                                    val newPoint = if (currentPointIndex == 0) {
                                        crosshairPoint.copy(
                                            elevation = currentPoint.elevation,
                                            timeStamp = currentPoint.timeStamp
                                        )
                                    } else {
                                        val prevPoint = currentPoints[currentPointIndex - 1].point
                                        // d1 and d2 are the crosshair's distances to the selected
                                        // and previous points, and elevation moves from the
                                        // selected value toward the previous one by d1/(d1+d2).
                                        // For example, 100 and 200 with d1=30, d2=10 gives
                                        // 100+100*30/40 = 175.
                                        val d1 = currentPoint.distance(crosshairPoint)
                                        val d2 = prevPoint.distance(crosshairPoint)
                                        crosshairPoint.copy(
                                            elevation = currentPoint.elevation + (prevPoint.elevation - currentPoint.elevation) * d1 / (d2 + d1),
                                            timeStamp = if (currentPoint.timeStamp == null || prevPoint.timeStamp == null) {
                                                null
                                            } else {
                                                Date((currentPoint.timeStamp.time.toDouble() + (prevPoint.timeStamp.time - currentPoint.timeStamp.time).toDouble() * d1 / (d2 + d1)).toLong())
                                            }
                                        )
                                    }
                                    val newMarker = nextMarker.createMarker(newPoint, newPointId)
                                    val inserted = FigureCreationPoint(
                                        id = newPointId,
                                        marker = newMarker,
                                        point = newPoint
                                    )
                                    // The positions before the insert are copied into a new list
                                    // and pushed onto undoHistory, which is what UNDO later pops
                                    // to restore them.
                                    val history = figureCreator.undoHistory
                                    val trackPoints = track.points

                                    // Fill history list
                                    val previousPoints: MutableList<MapPoint> = ArrayList(trackPoints.size)
                                    for (coordinate in trackPoints) {
                                        previousPoints.add(coordinate.point)
                                    }
                                    history.add(previousPoints)

                                    // The drawn figure is removed before the point list changes,
                                    // and is redrawn when the live data is set again.
                                    track.removeFigure()

                                    // Add new inserted point into the list
                                    currentPoints.add(currentPointIndex, inserted)

                                    // Update figure in the track creator and draw new marks
                                    liveData.setValue(track)
                                    nextMarker.showMarker(newMarker)
                                    Log.d("TrackCreator", "Inserted: ${newPoint.fullInfo()}")

                                }
                            } else {
                                Logger2.logError(tag, "Failed to insert track point. Current track not found.")
                            }
                        } catch (ex: Exception) {
                            Logger2.logThrowable(ex)
                        }
                    }

                }
                // Insert is logged whether or not a point was actually inserted.
                fragment.analytics.logAction(Fa.TrackEditAction.Insert)
            }

            SPLIT_TRACK -> {
                val vm = fragment.mapViewModel
                val context = fragment.requireContext()
                // Splitting needs the splitter's track and a non-empty selected marker id;
                // otherwise a message is shown and onClick returns early.
                val track = fragment.mapViewModel.trackSplitter.track
                val markerId = fragment.mapController?.selectedMarker?.id
                if (track == null || markerId == null || markerId.isEmpty()) {
                    vm.showMessage(R.string.splitter_error_marker_visibility)
                    return
                }

                val title = context.getString(R.string.splitter_dialog_title)
                // The two result tracks default to the original name with " 1" and " 2" appended,
                // and each field gets a matching numbered hint.
                val resName1 = track.name + " 1"
                val resName2 = track.name + " 2"
                val resDesc1 = context.getString(R.string.split_track_hint) + " 1"
                val resDesc2 = context.getString(R.string.split_track_hint) + " 2"
                val positiveText = context.getString(R.string.splitter_dialog_title)
                // The callback captures the view model, the split marker id and the track, so the
                // split is applied to the state read at click time.
                val callback = TrackSplitCallback(vm, markerId, track)

                val layoutId = R.layout.dialog_insert_track_point
                val inflater: LayoutInflater = LayoutInflater.from(context)
                val dialogView = inflater.inflate(layoutId, null, false)

                // Each required child view is looked up in the inflated layout, and a missing one
                // throws with its resource name.
                val tn1 = ViewBindings.findChildViewById<View>(dialogView, R.id.track1_name) as TextInputEditText?
                if (tn1 == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(dialogView.resources.getResourceName(R.id.track1_name)))
                }
                val tn2 = ViewBindings.findChildViewById<View>(dialogView, R.id.track2_name) as TextInputEditText?
                if (tn2 == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(dialogView.resources.getResourceName(R.id.track2_name)))
                }
                val ti1 = ViewBindings.findChildViewById<View>(dialogView, R.id.layout_track_1) as TextInputLayout?
                if (ti1 == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(dialogView.resources.getResourceName(R.id.layout_track_1)))
                }
                val ti2 = ViewBindings.findChildViewById<View>(dialogView, R.id.layout_track_2) as TextInputLayout?
                if (ti2 == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(dialogView.resources.getResourceName(R.id.layout_track_2)))
                }
                // The dialog root is used as a LinearLayout; another root type would fail this
                // cast.
                val layout = dialogView as LinearLayout

                tn1.setText(resName1)
                ti1.hint = resDesc1
                tn2.setText(resName2)
                ti2.hint = resDesc2
                val builder = MaterialDialogBuilder(context)
                builder.setView(layout)
                builder.setTitle(title)
                // The buttons get no click listeners here; the show listener below receives the
                // dialog and both name fields and handles confirmation.
                builder.setPositiveButton(positiveText ?: context.getString(R.string.ok), null)
                builder.setNegativeButton(context.getString(R.string.dlg_button_cancel), null)
                val alertDialog = builder.create()
                // The show listener is attached before show() so it is in place when the dialog
                // appears.
                alertDialog.setOnShowListener(
                    TrackNameDialogListener(
                        context,
                        callback,
                        tn1,
                        tn2,
                        alertDialog
                    )
                )
                alertDialog.show()
            }

            CLEAR_SELECTED_FIGURE -> fragment.mapController?.clearSelection()

            ADD_WAYPOINT_SHOW_TUTORIAL -> {
                // The FAB menu is collapsed first; MapFragmentAction 8 then runs right away, or
                // only after the tutorial's OK button on the first visit.
                fragment.binding.fabView.collapse()
                val action = MapFragmentAction(8, fragment)
                if (fragment.preferences.waypointTutShowed) {
                    action.invoke()
                }
                else {
                    Logger2.logDebug("MapFragment", "Show waypoint intro")
                    // The flag is saved before the dialog appears, so the tutorial is shown once
                    // even if it is dismissed without pressing OK.
                    fragment.preferences.waypointTutShowed = true
                    val builder = MaterialDialogBuilder(fragment.requireContext())
                    builder.setIcon(R.drawable.tips64)
                    builder.setTitle(R.string.waypoint_tutorial_title)
                    builder.setMessage(R.string.waypoint_tutorial_message)
                    builder.setNeutralButton(
                        R.string.dlg_button_ok,
                        { _, _ -> action.invoke() }
                    )
                    builder.show()

                }
            }

            CREATE_TRACK -> {
                fragment.mapViewModel.startFigureCreation(FigureType.Track)
                fragment.analytics.logAction(Fa.MapAction.CreateTrack)
            }

            CREATE_AREA -> {
                fragment.mapViewModel.startFigureCreation(FigureType.Area)
                fragment.analytics.logAction(Fa.MapAction.CreateArea)
            }

            MY_LOCATION -> {
                // While GPS following is on, the click calls setFollowGps(true) and clears the
                // button's selected state; otherwise it centres on the current location.
                if (fragment.mapViewModel.followGpsState.value is FollowGpsOn) {
                    fragment.mapViewModel.setFollowGps(true)
                    v.isSelected = false
                } else {
                    fragment.showMyLocation()
                    fragment.analytics.logAction(Fa.MapAction.MyLocation)
                }
            }

            OPEN_FILE -> {
                Importer.openFile(fragment)
                fragment.analytics.logAction(Fa.MapAction.OpenFile)
            }

            GPS_ENABLE -> {
                val ctx = fragment.requireContext()

                (ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager).let {
                    // A disabled GPS provider leads to an explanatory dialog whose positive button
                    // is handled by DialogActionListener with code 1.
                    if (!it.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        val dialogContext = fragment.requireContext()
                        val builder = MaterialDialogBuilder(dialogContext)
                        builder.setTitle(R.string.gps_disabled_title)
                        builder.setMessage(R.string.gps_disabled_message)
                        builder.setIcon(R.drawable.gps_off)
                        builder.setPositiveButton(
                            R.string.gps_dont_display_again,
                            DialogActionListener(dialogContext, 1)
                        )
                        builder.setNegativeButton(R.string.dlg_button_cancel, null)
                        builder.show()
                    } else {
                        val activity = fragment.requireActivity()
                        val onPermissionResult = MapFragmentCallback(22, fragment)
                        // Below API 23 there are no runtime permissions, so the callback is told
                        // the permission is granted.
                        if (Build.VERSION.SDK_INT < 23) {
                            onPermissionResult.invoke(true)
                        } else {
                            // Location permission is requested, and the MapFragmentCallback built
                            // with code 22 receives true or false from the outcome.
                            DialogHelper.requestLocationPermissions(
                                activity,
                                { onPermissionResult.invoke(true) },
                                { onPermissionResult.invoke(false) }
                            )
                        }
                    }
                }
            }

            TOGGLE_GPS_INFO -> {
                fragment.binding.gpsInfoBlock.let {
                    // The GPS info block toggles visibility, and the arrow icon shows the
                    // direction of the next toggle.
                    if (it.visibility == View.VISIBLE) {
                        ViewUtils.hide(fragment.binding.gpsInfoBlock)
                        fragment.binding.gpsInfoArrow.setImageResource(R.drawable.arrow_down)
                    }
                    else {
                        ViewUtils.show(fragment.binding.gpsInfoBlock)
                        fragment.binding.gpsInfoArrow.setImageResource(R.drawable.arrow_up)
                    }
                }
            }

            NAVIGATE_BACK -> fragment.navigateBack()

            // Copy the text stored in the view's tag to the clipboard
            COPY_TAG_TEXT -> {
                // The text to copy comes from the clicked view's tag; a missing or non-String tag
                // makes the click do nothing.
                val text = v.tag as? String
                if (text != null) {
                    val context = fragment.requireContext()
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val data = ClipData.newPlainText(text, text)
                    clipboard?.setPrimaryClip(data)
                    fragment.showToast(R.string.copied_to_clipboard)
                }
            }

            RECORD_TRACK -> {
                fragment.mapViewModel.startGpsTrackRecording()
                // Recording is treated as failed when gpsTrackState is still null right after the
                // start call, and a long toast reports it.
                if (fragment.mapViewModel.gpsTrackState.value == null) {
                    Toast.makeText(fragment.requireContext(), R.string.start_gps_recording_failed, Toast.LENGTH_LONG).show()
                }
            }

            OPEN_TRACK_SPLIT -> fragment.mapViewModel.trackSplitState.value = TrackSplitStatus.Open

            SET_TRACK_SPLIT_IDLE -> fragment.mapViewModel.trackSplitState.value = TrackSplitStatus.Idle

            // The discard dialog runs MapFragmentAction 2 on confirm and an empty action on the
            // other choice.
            SHOW_CONFIRM_DIALOG -> fragment.showDiscardDialog(
                MapFragmentAction(2, fragment),
                {}
            )

            // Undo track modification
            UNDO -> {
                fragment.mapController?.let {
                    // Buttons are refreshed and the selection cleared even when the history is
                    // empty and nothing is restored.
                    fragment.updateMarkingButtons(fragment.mapViewModel.figureCreator.currentMarkingMode())
                    fragment.mapController?.clearSelection()
                    val figureCreator = fragment.mapViewModel.figureCreator
                    val liveData = figureCreator.trackLiveData

                    // Restore figure state using the history
                    val historyEntry = figureCreator.undoHistory.pollLast()
                    if (historyEntry != null) {
                        if (liveData.value != null) {
                            val figure = liveData.value!!
                            figure.removeFigure()
                            // The current figure is erased and rebuilt under the same id from the
                            // snapshot points, drawn through the map controller.
                            figureCreator.createTrack(figure.id, historyEntry, it, null, null)
                        } else {
                            Logger2.logError("FigureCreator", "Failed to update track point. Current track not found.")
                        }
                    }
                    // Undo is logged whenever the controller exists, even if nothing was restored.
                    fragment.analytics.logAction(Fa.TrackEditAction.Undo)
                }
            }

            RECORD_TRACK_CANCEL -> {

                // The discard dialog is given MapFragmentAction 0 and MapFragmentAction 1 as its
                // two outcomes.
                fragment.showDiscardDialog(
                    MapFragmentAction(0, fragment),
                    MapFragmentAction(1, fragment)
                )
            }

            CLOSE_TRACK_SPLIT -> fragment.mapViewModel.closeTrackSplit()

            // Add a point at the crosshair position
            else -> {
                // Every code without its own branch ends here; the crosshair position is added to
                // the figure being created, and the flag is passed as true.
                fragment.analytics.logAction(Fa.TrackEditAction.Crosshair)
                fragment.mapController?.let {
                    val crosshairPoint = it.crosshairPoint()
                    fragment.mapViewModel.figureCreator.addCrosshairPoint(crosshairPoint, it, true)
                }
            }
        }
    }

    /**
     * The action codes are consecutive from 0 to 25, one per branch in onClick.
     */
    companion object {
        private const val ZOOM_IN = 0
        private const val ZOOM_OUT = 1
        private const val MAP_TYPE = 2
        private const val SELECT_MARKING_MODE = 3
        private const val UPDATE_POINT = 4
        private const val DELETE_POINT = 5
        private const val DELETE_ALL = 6
        private const val INSERT_TRACK_POINT = 7
        private const val SPLIT_TRACK = 8
        private const val CLEAR_SELECTED_FIGURE = 9
        private const val ADD_WAYPOINT_SHOW_TUTORIAL = 10
        private const val CREATE_TRACK = 11
        private const val CREATE_AREA = 12
        private const val MY_LOCATION = 13
        private const val OPEN_FILE = 14
        private const val GPS_ENABLE = 15
        private const val TOGGLE_GPS_INFO = 16
        private const val NAVIGATE_BACK = 17
        private const val COPY_TAG_TEXT = 18
        private const val RECORD_TRACK = 19
        private const val OPEN_TRACK_SPLIT = 20
        private const val SET_TRACK_SPLIT_IDLE = 21
        private const val SHOW_CONFIRM_DIALOG = 22
        private const val UNDO = 23
        private const val RECORD_TRACK_CANCEL = 24
        private const val CLOSE_TRACK_SPLIT = 25
    }
}
