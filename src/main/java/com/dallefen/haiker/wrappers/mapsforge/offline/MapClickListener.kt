/*
 * Reacts to list clicks: a folder item updates the activity's current URI and loads that folder
 * with its name as the title. A map item opens the download dialog, preceded by an overwrite
 * confirmation when the map is already stored locally.
 */
package com.dallefen.haiker.wrappers.mapsforge.offline

import app.util2.DialogUtils
import com.dallefen.haiker.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

//Handles clicks on entries of the map list
class MapClickListener constructor(private val activity: DownloadOfflineMapActivity)
    : (MapAction) -> Unit {

    override fun invoke(action: MapAction) {
        when (action) {
            is OpenFolderAction -> {
                val item = action.item
                activity.currentUri = item.uri
                activity.viewModel.load(activity, item.uri, item.name)
            }
            is DownloadMapAction -> {
                if (action.alreadyDownloaded) {
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.setIcon(R.drawable.ic_warning)
                    builder.setTitle(R.string.alreadyDownloaded)
                    builder.setMessage(R.string.overwriteMapQuestion)
                    builder.setPositiveButton(R.string.yes, OfflineMapDialogListener(activity, action))
                    // The negative button has no listener, so "no" only closes the confirmation.
                    builder.setNegativeButton(R.string.no, null)
                    builder.show()
                } else {
                    DialogUtils.showDownloadDialog(activity, action.item)
                }
            }
        }
    }

}
