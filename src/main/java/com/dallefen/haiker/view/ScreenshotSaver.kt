/*
 * Writes the screenshot to a PNG temp file in the app cache. It then hands the file, or null on
 * any failure, to MapFragment.showScreenshot on the main thread.
 */
package com.dallefen.haiker.view

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

internal suspend fun CoroutineScope.saveScreenshot(fragment: MapFragment, screenshot: Bitmap?) {
    var file: File? = null
    try {
        val context = fragment.requireContext()
        // A null bitmap throws here. The outer catch logs it, and file stays null.
        val bitmap = screenshot!!
        file = File.createTempFile(System.currentTimeMillis().toString(), ".png", context.cacheDir)
        try {
            FileOutputStream(file).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing file after a failed write keeps a partly written file from being shown.
            file = null
        }
    } catch (e: Exception) {
        Logger2.logThrowable(e)
    }

    withContext(Dispatchers.Main) {
        fragment.showScreenshot(Ref.ObjectRef<File?>().apply { element = file })
    }
}
