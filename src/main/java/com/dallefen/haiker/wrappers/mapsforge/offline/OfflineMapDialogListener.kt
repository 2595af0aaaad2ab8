package com.dallefen.haiker.wrappers.mapsforge.offline

import android.content.DialogInterface
import app.util2.DialogUtils

//Confirm dialog positive button
//opens the download dialog for the map
class OfflineMapDialogListener constructor(private val activity: DownloadOfflineMapActivity, private val action: MapAction)
    : DialogInterface.OnClickListener
{
    // Assumes a DownloadMapAction, as created in MapClickListener; any other type throws
    // ClassCastException.
    override fun onClick(dialog: DialogInterface, which: Int)
    { DialogUtils.showDownloadDialog(activity, (action as DownloadMapAction).item) }
}
