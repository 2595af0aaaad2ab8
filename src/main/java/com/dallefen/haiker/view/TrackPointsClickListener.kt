/*
 * Click listener whose integer action picks a TrackPointsActivity command: delete the selected
 * points, update the pro state, save, go back, undo, or toggle select-all. Any other action opens
 * the options popup built by TrackPointsActivityHandler action 2.
 */
package com.dallefen.haiker.view

import android.view.View
import com.github.zawadz88.materialpopupmenu.popupMenu
import app.maps.ui.SelectedPoints

class TrackPointsClickListener(
    val activity: TrackPointsActivity,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val c = activity
        when (action) {
            0 -> {
                c.viewModel.deletePoints(c, c.adapter.selectedPoints.map { it.mapPoint })
            }
            1 -> {
                c.updateProState(force = false)
            }
            2 -> {
                c.viewModel.save()
            }
            3 -> {
                c.onBackPressed()
            }
            4 -> {
                c.viewModel.undo(c)
            }
            5 -> {
                val w = c.adapter
                // The selection is rebuilt from the checkbox state. Checked copies every point;
                // unchecked leaves it empty. With 5 points checked, 5 == 5 gives isAllSelected
                // true. With 0 points it is also true, since 0 == 0.
                val checked = c.binding.selectAll.isChecked
                w.selectedPoints.clear()
                if (checked) {
                    w.selectedPoints.addAll(w.points)
                }
                w.onSelectionChange(
                    SelectedPoints(
                        points = w.selectedPoints,
                        isAllSelected = w.selectedPoints.size == w.points.size,
                    ),
                )
                // Every row is rebound, because any row's selected state may have changed.
                w.notifyDataSetChanged()
                c.updateProState(force = true)
            }
            else -> {
                // The clicked view must be non-null; it anchors the popup.
                popupMenu(
                    TrackPointsActivityHandler(
                        activity = c,
                        action = 2,
                    ),
                ).show(c, p0!!)
            }
        }
    }
}
