/*
 * Handles clicks on the import screen. Kind 0 syncs the selection to the select-all checkbox, 1
 * opens the overflow popup, 2 starts the import, and any other kind closes the screen.
 */
package com.dallefen.haiker.view

import android.view.View
import com.dallefen.haiker.R
import com.github.zawadz88.materialpopupmenu.popupMenu

class MapFiguresImportClickListener(
    val activity: MapFiguresImportActivity,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.adapter.selectAll(activity.binding.selectAllCheckBox.isChecked)
            1 -> {
                popupMenu(MapFiguresImportHandler(activity, 2)).show(activity, activity.binding.menuButton)
            }
            2 -> {
                if (activity.adapter.selectedItems.isNotEmpty()) {
                    // A missing id extra reads as -1 and means import everything; a present id
                    // confirms the selection against that id.
                    if (activity.intent.getIntExtra("id", -1) == -1) {
                        activity.viewModel.importAll()
                    } else {
                        activity.confirmSelection(activity.intent.getIntExtra("id", -1))
                    }
                } else {
                    activity.showSnackbarResource(R.string.no_file_selected)
                }
            }
            else -> activity.finish()
        }
    }
}
