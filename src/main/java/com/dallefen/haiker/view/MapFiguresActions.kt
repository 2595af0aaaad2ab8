/*
 * Runs one bulk action of the map figures list each time this object is invoked as a no-argument
 * function, chosen by the integer given at construction. Actions that need one more choice (export
 * format, icon or color) open a dialog and pass the selected figures to a MapFiguresCallback,
 * whose kind number decides how the dialog result is applied. Icon and color changes require the
 * pro flag in the shared view model's cryptoPreferences. Without it, a confirm dialog is shown
 * that is given another MapFiguresActions whose id reaches the shop-opening branches. Branches 0
 * to 6 each log an analytics action.
 */
package com.dallefen.haiker.view

import android.graphics.Color
import com.dallefen.haiker.R
import app.ui.DialogFactory
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.Fa.MapFiguresListAction
import com.dallefen.haiker.vm.OpenShopEvent
import dialogs.showConfirmDialog
import dialogs.showExportDialog

// Actions of the figures list, chosen by [actionId]
class MapFiguresActions(
    private val fragment: MapFiguresFragment,
    private val actionId: Int
) : () -> Unit {
    /**
     * Ids 0 to 6 are list actions. Id 7 and every other value send OpenShopEvent, so the 8 built
     * for the color prompt reaches the else branch.
     */
    override fun invoke() {
        when (actionId) {
            0 -> {
                // Ids 0 and 4 differ only in the flag passed to saveFigures: false is logged as
                // VisibilityOff and true as VisibilityOn.
                fragment.saveFigures(false)
                AnalyticsLogger.logAction(fragment.helper, MapFiguresListAction.VisibilityOff)
            }
            1 -> {
                val selected = fragment.adapter.getSelectedMaps()
                if (selected.isNotEmpty()) {
                    fragment.requireContext().showExportDialog(MapFiguresCallback(fragment, selected, 0))
                } else {
                    fragment.showSnackbarResource(R.string.generic_error_empty_field)
                }
                // The export event is logged even when the selection was empty and only the
                // snackbar appeared. Merge and delete behave the same way.
                AnalyticsLogger.logAction(fragment.helper, MapFiguresListAction.Export)
            }
            2 -> {
                // Only Track instances whose type is FigureType.Track are kept, so areas are
                // dropped. For example, two tracks plus one area give two ids.
                val selected = fragment.adapter.getSelectedMaps()
                    .filterIsInstance<Track>()
                    .filter { it.type == FigureType.Track }
                    .map { it.id }
                // A merge needs at least two ids, so a single plain track plus any number of
                // waypoints ends at the snackbar.
                if (selected.size > 1) {
                    fragment.startActivityForResult(
                        MergeTracksActivity.newIntent(fragment.requireContext(), selected),
                        13435
                    )
                } else {
                    fragment.showSnackbarResource(R.string.figures_merge_only_tracks)
                }
                AnalyticsLogger.logAction(fragment.helper, MapFiguresListAction.Merge)
            }
            3 -> {
                val selected = fragment.adapter.getSelectedMaps()
                if (selected.isNotEmpty()) {
                    fragment.viewModel.deleteMapFigures(selected)
                    // Selection mode is left only after a delete was requested. An empty selection
                    // keeps the list in selection mode.
                    fragment.exitSelectionMode()
                } else {
                    fragment.showSnackbarResource(R.string.generic_error_empty_field)
                }
                AnalyticsLogger.logAction(fragment.helper, MapFiguresListAction.Delete)
            }
            4 -> {
                fragment.saveFigures(true)
                AnalyticsLogger.logAction(fragment.helper, MapFiguresListAction.VisibilityOn)
            }
            5 -> {
                if (fragment.sharedViewModel.cryptoPreferences.isPro) {
                    val selected = fragment.adapter.getSelectedMaps()
                    if (selected.isNotEmpty()) {
                        // Only WayPoint entries can change icon. A selection holding only tracks
                        // shows the same empty-field snackbar as no selection at all.
                        val pois = selected.filterIsInstance<WayPoint>()
                        if (pois.isNotEmpty()) {
                            val current = ""
                            // The waypoints are copied into an ArrayList for the callback. Kind 1
                            // makes it apply the picked icon name to each waypoint.
                            val array = ArrayList(pois)
                            DialogFactory.createChangeIconDialog(current, fragment.sharedViewModel.cryptoPreferences.isPro).apply {
                                onIconSelected = MapFiguresCallback(fragment, array, 1)
                            }.show(
                                fragment.parentFragmentManager, "ChangeIconDialog"
                            )
                        } else {
                            fragment.showSnackbarResource(R.string.generic_error_empty_field)
                        }
                    } else {
                        fragment.showSnackbarResource(R.string.generic_error_empty_field)
                    }
                } else {
                    // Non-pro users get a confirm dialog whose follow-up action id 7 opens the
                    // shop.
                    fragment.requireContext().showConfirmDialog(
                        fragment.getString(R.string.pro_feature_show_pro_dialog),
                        MapFiguresActions(fragment, 7)
                    )
                }
                AnalyticsLogger.logAction(fragment.helper, MapFiguresListAction.ChangeIcon)
            }
            6 -> {
                if (fragment.sharedViewModel.cryptoPreferences.isPro) {
                    val selected = fragment.adapter.getSelectedMaps()
                    if (selected.isNotEmpty()) {
                        val tracks = selected.filterIsInstance<Track>()
                        if (tracks.isNotEmpty()) {
                            // The first selected track's renderColor seeds the picker, falling
                            // back to Color.RED.
                            val current = tracks.firstOrNull()?.renderColor ?: Color.RED
                            // Becomes true as soon as any selected Track has type Area. The flag
                            // is passed as the dialog's third argument.
                            var tracksWithArea = false
                            if (tracks.isNotEmpty()) {
                                for (track in tracks) {
                                    if (track.type == FigureType.Area) {
                                        tracksWithArea = true
                                        break
                                    }
                                }
                            }
                            val array = ArrayList(tracks)
                            DialogFactory.createColorPickerDialog(current, R.string.colorpicker_change_color, tracksWithArea).apply {
                                // Kind 2 goes to the callback's else branch, which treats the
                                // picked value as an Int color.
                                onColorSelected = MapFiguresCallback(fragment, array, 2)
                            }.show(
                                fragment.parentFragmentManager, "ColorPicker"
                            )
                        } else {
                            fragment.showSnackbarResource(R.string.generic_error_empty_field)
                        }
                    } else {
                        fragment.showSnackbarResource(R.string.generic_error_empty_field)
                    }
                } else {
                    // Id 8 is not a case of its own and falls to else, so confirming opens the
                    // shop just as id 7 does.
                    fragment.requireContext().showConfirmDialog(
                        fragment.getString(R.string.colorpicker_change_color),
                        MapFiguresActions(fragment, 8)
                    )
                }
                AnalyticsLogger.logAction(fragment.helper, MapFiguresListAction.ChangeColor)
            }
            7 -> {
                // Opening the shop logs no analytics event.
                fragment.sharedViewModel.sendEvent(OpenShopEvent)
            }
            else -> {
                fragment.sharedViewModel.sendEvent(OpenShopEvent)
            }
        }
    }

}
