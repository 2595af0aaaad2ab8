/*
 * Runs an export in two steps. export launches the system create-document picker and keeps the
 * callback. onActivityResult passes the chosen URI string to that callback. toFile then opens that
 * URI for writing, picks a FileWriter for the FileType, and returns a user-facing message. The
 * callback is cleared on every result, so it fires at most once.
 */
package com.dallefen.haiker.export.exporter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.dallefen.haiker.FileType
import com.dallefen.haiker.R
import com.dallefen.haiker.export.exporter.tools.KmlCreator
import com.dallefen.haiker.export.writter.FileWriter
import com.dallefen.haiker.util.PhotoManager
import com.google.firebase.analytics.FirebaseAnalytics
import logging.Logger2.logThrowable
import androidx.core.os.bundleOf
import java.io.FileOutputStream

class Exporter(private val context: Context, private val photoManager: PhotoManager) {

    /**
     * Holds the callback only between export and the next onActivityResult.
     */
    private var folderCallback: ((String) -> Unit)? = null

    /**
     * A new writer is built on each call. The when has no else branch, so adding a FileType
     * requires a branch here.
     */
    fun getWriter(type: FileType): FileWriter {
        return when (type) {
            FileType.GPX -> GpxWriter()
            FileType.CSV -> CsvExporter(context)
            FileType.KML -> KmlExporter(KmlCreator())
            FileType.KMZ -> KmzExporter(KmlCreator())
            FileType.TRCK -> TrckExporter(photoManager)
        }
    }

    fun export(fragment: Fragment, exportData: ExportData, callback: (String) -> Unit) {
        this.folderCallback = callback
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = exportData.fileType.mimeType
        // The suggested title is the file name followed directly by the type's extension string.
        intent.putExtra(Intent.EXTRA_TITLE, "${exportData.fileName}${exportData.fileType.extension}")
        fragment.startActivityForResult(intent, SELECT_FOLDER_REQUEST)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for any other request code still discards the pending callback.
        if (requestCode != SELECT_FOLDER_REQUEST) {
            this.folderCallback = null
            return
        } else if (resultCode == Activity.RESULT_OK) {
            // If the user cancels or the result has no data, the code falls through to clear the
            // callback without invoking it.
            val destinationPath = data?.dataString
            if (destinationPath != null) {
                folderCallback?.invoke(destinationPath)
                this.folderCallback = null
                return
            }
        }
        this.folderCallback = null
    }

    fun toFile(uriString: String, exportData: ExportData): String {
        // The analytics event is logged before the empty check, so attempts with no figures are
        // counted too.
        FirebaseAnalytics.getInstance(context).logEvent("export_type", bundleOf("type" to exportData.fileType.name))

        if (exportData.figures.isNullOrEmpty()) {
            return context.getString(R.string.there_are_no_tracks_to_export)
        }
        // A thrown exception and a null descriptor both end in the "unable to open" message.
        val destination = try {
            context.contentResolver.openFileDescriptor(Uri.parse(uriString), "w")
        } catch (e: Exception) {
            logThrowable(e)
            null
        } ?: return context.getString(R.string.unable_to_open_export_file)
        val output = FileOutputStream(destination.fileDescriptor)
        try {
            val writer = getWriter(exportData.fileType)
            val result = writer.write(output, exportData.figures, exportData.fileName)
            // The descriptor is closed after the writer returns and before its result is mapped to
            // a message.
            destination.close()
            return when (result) {
                is ExportResult.Success -> context.getString(R.string.exporting_tracks_finished_message)
                is ExportResult.Failure -> context.getString(R.string.failed_to_export_tracks_message)
            }
        } catch (e: Exception) {
            logThrowable(e)
            return context.getString(R.string.failed_to_export_tracks_message)
        }
    }

    companion object {

        /**
         * Ties the startActivityForResult call in export to the check in onActivityResult.
         */
        private const val SELECT_FOLDER_REQUEST = 12233
    }
}
