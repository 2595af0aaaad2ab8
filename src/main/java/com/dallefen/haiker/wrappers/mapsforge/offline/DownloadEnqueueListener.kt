/*
 * Handles the confirming click of one map's download dialog. It builds a DownloadManager request
 * that saves the map file into the maps directory, lets the row's checkbox decide whether metered
 * and roaming networks may be used, and enqueues the request with the system service. It then
 * records the returned download id against the file name in MyMapsLoadedEvent.downloads. Any
 * failure is logged and reported with a snackbar.
 */
package com.dallefen.haiker.wrappers.mapsforge.offline

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.util.Log
import android.widget.CheckBox
import app.core.base.BaseActivity
import app.util2.DialogUtils
import com.dallefen.haiker.R
import logging.Logger2
import ui.bindings.CheckRowBinding
import java.io.File

//Confirm dialog single click functionality
//enqueues the map file with the system DownloadManager
class DownloadEnqueueListener constructor(private val activity: BaseActivity,
     private val fileName: String,  private val binding: CheckRowBinding,  private val item: OfflineMapItem)
    : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int)  {
        try {
            val file = File(DialogUtils.getMapsDirectory(activity), "Download-$fileName")
            // A checked box allows both metered and roaming connections, and an unchecked one
            // keeps the download to unmetered, non-roaming networks; if layoutView is not a
            // CheckBox, the cast throws into the catch below.
            val isChecked = (binding.layoutView as CheckBox).isChecked
            val request = DownloadManager.Request(item.uri)
                .setTitle("${activity.getString(R.string.app_name)} - ${fileName.capitalize()}")
                .setDescription(activity.getString(R.string.mapDownloadDescription, fileName))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(file))
                .setAllowedOverMetered(isChecked)
                .setAllowedOverRoaming(isChecked)

            Log.i("d", "Map download enqueued: ${file.absoluteFile}")
            when (val manager =
                activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?)
            {
                null -> activity.showSnackbarResource(R.string.mapDownloadFailed)
                else -> {
                    MyMapsLoadedEvent.downloads[manager.enqueue(request)] = fileName
                     activity.showSnackbarResource(R.string.mapDownloadStarted)
                }
            }
            // Dismissal runs after both the null-service branch and the enqueue branch; if
            // anything above throws, the dialog stays open and only the failure snackbar shows.
            dialog.dismiss()
        } catch (e: Exception) {
            Logger2.logThrowable( e)
            activity.showSnackbarResource(R.string.mapDownloadFailed)
        }
    }

}
