/*
 * Looks up a content URI's display name from its provider. It returns null when the query gives no
 * cursor, the column is missing or any step fails, and the extension function below delegates to
 * it.
 */
package com.dallefen.haiker.util

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import logging.Logger2

object UriDisplayNames {

    @JvmStatic
    fun getDisplayName(resolver: ContentResolver, uri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            cursor = resolver.query(uri, null, null, null, null) ?: return null
            // On an empty result, moveToFirst leaves no current row, so getString throws and the
            // catch returns null.
            cursor.moveToFirst()
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0) cursor.getString(index) else null
        } catch (exc: Exception) {
            Logger2.logThrowable(exc)
            null
        } finally {
            // Also runs after the early return on a null cursor; close errors are swallowed so
            // they never replace the result.
            try {
                cursor?.close()
            } catch (_: Exception) {
            }
        }
    }

}

/**
 * The display name of the document at [uri], or null when it cannot be read.
 */
fun ContentResolver.getDisplayName(uri: Uri): String? = UriDisplayNames.getDisplayName(this, uri)
