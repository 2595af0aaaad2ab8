package com.dallefen.haiker.wrappers.mapsforge.offline

import android.content.DialogInterface
import app.util2.DialogUtils

//Confirm dialog positive button
//opens the download dialog for the map
class OfflineMapDialogListener constructor(private val activity: Any, private val action: Any, private val path: String? = null)
    : DialogInterface.OnClickListener
{
    // Assumes a DownloadMapAction, as created in MapClickListener; any other type throws
    // ClassCastException. With a path it is a button of PermissionAndStorageAction's maps folder
    // dialog: activity is then the kind, 0 goes on with the folder and 1 closes the screen.
    override fun onClick(dialog: DialogInterface, which: Int)
    { if (path != null) (action as (Any?, Any?) -> Unit).invoke(path, activity == 0)
      else DialogUtils.showDownloadDialog(activity as DownloadOfflineMapActivity, (action as DownloadMapAction).item) }
}
