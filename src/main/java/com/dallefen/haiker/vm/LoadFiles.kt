/*
 * Imports figures from several content URIs in one pass and merges every successfully read file
 * into one list. Each URI gets a reader chosen by MIME type, falling back to its display name, and
 * its outcome becomes imported figures, unsupported or read error. After all URIs are processed,
 * the failure counts decide whether one error event, a partial-failure notice, a no-data error or
 * the merged figures are posted.
 */
package com.dallefen.haiker.vm

import android.content.Context
import android.net.Uri
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapFigure
import app.core.base.Event
import com.dallefen.haiker.util.getDisplayName
import logging.Logger2
import java.io.BufferedInputStream

@Suppress("DEPRECATION")
internal suspend fun MapFiguresImportViewModel.loadFile(uris: List<Uri>, context: Context) {
    // Failed files are counted by kind; the last failed one is reported with the error event
    var cntFilesMalformed = 0
    var cntFilesUnsupported = 0
    var lastFailedUri: Uri? = null

    setLoading(true)

    val allFigures = mutableListOf<MapFigure>()

    for (uri in uris) {
        val result = try {
            val contentResolver = context.contentResolver
            val fileName = contentResolver.getDisplayName(uri).orEmpty()
            val mime = contentResolver.getType(uri)
            Logger2.logDebug(TAG, "Mime: $mime, fileName: $fileName")

            // The reader property is overwritten for each URI, so after the loop it holds whatever
            // the last URI selected.
            reader = readerForMime(mime) ?: readerForName(fileName)

            if (reader == null) {
                UnsupportedFileResult
            } else {
                val inputStream = BufferedInputStream(contentResolver.openInputStream(uri))
                reader?.readStream(inputStream, fileName)

                ImportedFigures(reader?.figures ?: emptyList())
            }
        } catch (e: Exception) {
            Logger2.logThrowable(e)
            ReadErrorResult
        }

        when (result) {
            is ImportedFigures -> allFigures += result.figures
            is UnsupportedFileResult -> {
                cntFilesUnsupported++
                lastFailedUri = uri
            }

            is ReadErrorResult -> {
                cntFilesMalformed++
                lastFailedUri = uri
            }
        }
    }

    when {
        // An empty URI list also lands here, since both counts equal zero, and the event then
        // carries a null URI.
        cntFilesUnsupported == uris.size -> {
            events.postValue(Event(SupportError(
                uri = lastFailedUri,
                message = context.getString(R.string.import_unsupported_file)
            )))
        }

        cntFilesMalformed == uris.size -> {
            events.postValue(Event(SupportError(
                uri = lastFailedUri,
                message = context.getString(R.string.import_error_loading_file)
            )))
        }

        else -> {
            // Mixed outcomes reach this branch. For example, with three files of which one is
            // unsupported and one malformed, 2 failed out of 3 is reported and then the remaining
            // file's figures are posted. With two files, one unsupported and one malformed, the
            // notice is followed by the no-data error.
            if (cntFilesUnsupported > 0 || cntFilesMalformed > 0) {
                showMessage(
                    message = context.getString(
                        R.string.import_action_import_files,
                        cntFilesUnsupported + cntFilesMalformed,
                        uris.size
                    ),
                    isError = false
                )
            }

            if (allFigures.isEmpty()) {
                showMessage(message = context.getString(R.string.commonNoDataFound), isError = true)
            } else {
                postFigures(allFigures)
            }
        }
    }

    setLoading(false)
}
