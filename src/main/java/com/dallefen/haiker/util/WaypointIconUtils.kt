package com.dallefen.haiker.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import logging.Logger2

object WaypointIconUtils {
    suspend fun getWaypointIcon(
        context: Context,
        iconPath: String,
        text: String,
    ): Bitmap? {
        // This scope is not tied to the caller, so cancelling the caller leaves the load running.
        val result = CoroutineScope(Dispatchers.IO).async {
            // Asset, "text" and downloaded icons skip the disk cache. Only composed icons are
            // cached.
            if (iconPath.startsWith("icons/basic") || iconPath.startsWith("icons/round")) {
                loadAssetBitmap(context, iconPath)
            } else if (iconPath == "text") {
                createLabelBitmap(context, text, false)
            } else if (iconPath.startsWith("downloaded/")) {
                loadDownloadedIcon(context, iconPath, false)
            } else {
                val cacheDir = WaypointIconCache.dir
                // Slashes are flattened into the file name, e.g. "a/b.png" becomes "a-b.png".
                val quickAccessiconCacheFile = File(cacheDir, iconPath.replace("/", "-"))
                val quickAccessIcon: Bitmap? = try {
                    if (quickAccessiconCacheFile.exists()) {
                        // Returns null for an undecodable file, so a corrupt cache entry is
                        // rebuilt and overwritten.
                        BitmapFactory.decodeFile(quickAccessiconCacheFile.toString())
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                    null
                }
                if (quickAccessIcon != null) {
                    quickAccessIcon
                } else {
                    val finalIcon = overlayBitmaps(context, "icons/waypoint.png", iconPath)
                    if (finalIcon != null) {
                        // Only a successful composition is cached. A null result is recomputed on
                        // every call.
                        saveIcon(iconPath, finalIcon)
                    }
                    finalIcon
                }
            }
        }
        return withContext(Dispatchers.Main) { result.await() }
    }

    /**
     * Failures are logged and swallowed, and the caller still gets the icon.
     */
    private fun saveIcon(iconPath: String, finalIcon: Bitmap) {
        val cacheDir = WaypointIconCache.dir
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdir()) {
                Logger2.logError("w0", "Cannot create a directory!")
                return
            } else cacheDir.mkdirs()
        }
        val quickAccessiconCacheFile = File(cacheDir, iconPath.replace("/", "-"))
        try {
            val fos = FileOutputStream(quickAccessiconCacheFile.toString())
            finalIcon.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }
    }
}
