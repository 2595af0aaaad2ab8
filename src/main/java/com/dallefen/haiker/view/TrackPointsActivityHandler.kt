/*
 * Handles one untyped argument for TrackPointsActivity, with the integer action choosing how that
 * argument is cast and used. The branches cover the loading overlay, actions coming from the point
 * list, options menu construction and list replacement. The popup menu is built in stages: action
 * 2 adds a section backed by action 3, which adds two items backed by actions 4 and 5. Each of
 * those fills one ItemHolder. Every branch casts p1 to its expected type, so a mismatched argument
 * throws ClassCastException. Any action not listed treats p1 as the new point list.
 */
package com.dallefen.haiker.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import com.dallefen.haiker.R
import com.dallefen.haiker.vm.ErrorState
import com.dallefen.haiker.vm.ListTrackPoint
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import app.ui.DialogFactory
import app.core.base.Event
import extensions.ViewUtils
import app.maps.ui.CopyPoint
import app.maps.ui.DeletePoint
import app.maps.ui.FigureDiffCallback
import app.maps.ui.HideLoadingAction
import app.maps.ui.SelectedPoints
import app.maps.ui.ShowLoadingAction
import trackpoints.TrackPointAction

class TrackPointsActivityHandler(
    val activity: TrackPointsActivity,
    val action: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val c = activity
        when (action) {
            0 -> {
                val x = p1 as Boolean
                // p1 must be a Boolean; it directly sets the loading overlay's visibility.
                ViewUtils.setVisible(c.binding.loading.root as FrameLayout, x)
            }
            1 -> {
                when (val x = p1 as TrackPointAction) {
                    is SelectedPoints -> {
                        // statusMessage receives the map points of the current selection, and the
                        // select-all checkbox mirrors whether every point is selected.
                        c.viewModel.statusMessage.setValue(x.points.map { it.mapPoint })
                        c.binding.selectAll.isChecked = x.isAllSelected
                    }
                    is DeletePoint -> {
                        c.viewModel.deletePoints(c, listOf(x.point.mapPoint))
                    }
                    is CopyPoint -> {
                        // If no clipboard service is returned, nothing is copied, but the
                        // confirmation event below is still posted. The coordinate string serves
                        // as both clip label and clip text.
                        val clipboard = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val clip = ClipData.newPlainText(x.point.coordinates, x.point.coordinates)
                        clipboard?.setPrimaryClip(clip)

                        // The confirmation message goes through the errors stream, wrapped in an
                        // Event.
                        val event = Event(ErrorState(c.getString(R.string.trackpoints_copy_clipboard)))
                        c.viewModel.errors.setValue(event)
                    }
                    is ShowLoadingAction -> {
                        c.updateProState(force = true)
                    }
                    is HideLoadingAction -> {
                        DialogFactory.show(c)
                    }
                }
            }
            2 -> {
                val x = p1 as MaterialPopupMenuBuilder
                x.section(TrackPointsActivityHandler(
                    activity = c,
                    action = 3,
                ))
            }
            3 -> {
                val x = p1 as MaterialPopupMenuBuilder.SectionHolder
                x.item(
                    TrackPointsActivityHandler(
                        activity = c,
                        action = 4,
                    ),
                )
                x.item(
                    TrackPointsActivityHandler(
                        activity = c,
                        action = 5,
                    ),
                )
            }
            4 -> {
                val x = p1 as MaterialPopupMenuBuilder.ItemHolder
                x.labelRes = R.string.action_enable_select
                // The icon reflects the current setting: enabled icon when selectionMode is true,
                // disabled icon otherwise. Tapping the item runs TrackPointsToggleAction 0.
                x.icon = if (c.adapter.selectionMode) {
                    R.drawable.trackpoint_enable
                } else {
                    R.drawable.trackpoint_disable
                }
                x.callback = TrackPointsToggleAction(
                    c,
                    0,
                )
            }
            5 -> {
                val x = p1 as MaterialPopupMenuBuilder.ItemHolder
                x.labelRes = R.string.action_zoom_on_select_point
                // Same pattern for the zoom-on-select preference, with toggle action 1.
                x.icon = if (c.preferences.zoomPointOnSelect) {
                    R.drawable.trackpoint_enable
                } else {
                    R.drawable.trackpoint_disable
                }
                x.callback = TrackPointsToggleAction(
                    c,
                    1,
                )
            }
            else -> {
                val x = p1 as List<ListTrackPoint>
                // The selection is emptied on every list update, before the diff is computed.
                c.adapter.selectedPoints.clear()
                val callback = FigureDiffCallback(c.adapter.points, x)
                // The diff is computed against the old list first. The new list is assigned before
                // dispatch, so when the adapter receives its item-level insert, remove and change
                // notifications, it already reads the new data.
                DiffUtil.calculateDiff(callback).also {
                    c.adapter.points = x
                    it.dispatchUpdatesTo(AdapterListUpdateCallback(c.adapter))
                }
            }
        }
    }
}
