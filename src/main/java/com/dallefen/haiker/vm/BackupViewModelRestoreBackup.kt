/*
 * Restores from a user-picked document after checking that its display name ends like a .bak file.
 * stateData is true for the whole run, errors are logged and shown, and the stream is closed in
 * finally.
 */
package com.dallefen.haiker.vm

import android.content.Context
import android.net.Uri
import ioutil.IoUtils
import com.dallefen.haiker.R
import com.dallefen.haiker.util.UriDisplayNames
import logging.Logger2
import java.io.InputStream

internal suspend fun BackupViewModel.restoreBackup(context: Context, uri: Uri) {
    stateData.postValue(true)
    var inputStream: InputStream? = null
    try {
        val contentResolver = context.contentResolver
        var fileName = UriDisplayNames.getDisplayName(contentResolver, uri) ?: ""
        // reduce the name to the last four characters from the first dot on
        try {
            if (fileName.contains(".")) {
                // For example, "my.backup.bak" becomes ".backup.bak" and then ".bak". A missing
                // name becomes "" and fails the check below.
                fileName = fileName.substring(fileName.indexOf(".")).takeLast(4)
            }
        } catch (e: Exception) {
            Logger2.logException("Failed to parse file extension. File name: $fileName ", e)
        }
        if (!fileName.contains(".bak")) {
            stateData.postValue(false)
            showError(context.getString(R.string.error_wrong_backup))
            return
        }
        // The stream is stored before restore runs, so finally can close it even if restore
        // throws. A null stream throws here and is caught below.
        backup.restore(contentResolver.openInputStream(uri)!!.apply { inputStream = this })
        events += BackupRestored(context.getString(R.string.backup_restored))
    } catch (e: Exception) {
        Logger2.logThrowable(e)
        showError(context.getString(R.string.backup_error))
    } finally {
        inputStream?.let(IoUtils::closeQuietly)
    }
    stateData.postValue(false)
}
