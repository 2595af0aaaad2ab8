/*
 * Writes a zip backup into a user-chosen document tree. It creates a dated .bak document, streams
 * the backup into it, stores the backup time and emits BackupCreated. stateData is posted true at
 * the start and false on every exit path.
 */
package com.dallefen.haiker.vm

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import ioutil.IoUtils
import com.dallefen.haiker.Config
import com.dallefen.haiker.R
import logging.Logger2
import java.util.Date
import java.util.zip.ZipOutputStream

internal suspend fun BackupViewModel.createBackup(context: Context, uri: Uri) {
    stateData.postValue(true)
    val treeDocumentId = DocumentsContract.getTreeDocumentId(uri)
    // If the uri names a document, that document becomes the parent; otherwise the tree's root is
    // used.
    val docUri = DocumentsContract.buildDocumentUriUsingTree(
        uri, if (DocumentsContract.isDocumentUri(context, uri)) {
            DocumentsContract.getDocumentId(uri)
        } else {
            treeDocumentId
        }
    )
    // One Date feeds both the stored time and the file name, so the two always match.
    val date = Date()
    val lastBackupTime = Config.dateFormat.format(date)
    val displayName = "Tracklia-backup-${Config.backupDateFormat.format(date)}.bak"
    var outputStream: ZipOutputStream? = null
    // A creation failure is turned into null and handled the same way as a null result.
    val backupUri = try {
        DocumentsContract.createDocument(context.contentResolver, docUri, "application/bak", displayName)
    } catch (ignored: Exception) {
        null
    }
    if (backupUri == null) {
        showError(context.getString(R.string.backup_error))
        stateData.postValue(false)
        return
    }
    try {
        outputStream = ZipOutputStream(context.contentResolver.openOutputStream(backupUri))
        backup.create(outputStream)
        preferences.lastBackupTime = lastBackupTime
        events += BackupCreated(context.getString(R.string.backup_created_m, displayName), lastBackupTime)
    } catch (t: Throwable) {
        try {
            // Removes the partly written document so no broken backup is left behind; errors from
            // the delete are ignored.
            DocumentsContract.deleteDocument(context.contentResolver, backupUri)
        } catch (ignored: Exception) {
        }
        Logger2.logThrowable(t)
        showError(context.getString(R.string.backup_error))
    } finally {
        // Flushes before closing, and only if the stream was opened.
        if (outputStream != null) {
            outputStream.flush()
            IoUtils.closeQuietly(outputStream)
        }
    }
    stateData.postValue(false)
}
