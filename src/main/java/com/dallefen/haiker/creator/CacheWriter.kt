package com.dallefen.haiker.creator

import android.content.Context
import java.io.File
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Collects lines in a cache file while recording. Writes run on the dispatcher of the given
 * scope.
 */
class CacheWriter(
    val context: Context,
    val scope: CoroutineScope
) {
    var writer: OutputStreamWriter? = null
    val file = File(context.cacheDir, "recording.txt")

    /**
     * Append a line to the cache file in the background
     */
    fun append(text: String) {
        scope.launch {
            // Does nothing while writer is null, which holds until resetCacheFile assigns it.
            writer?.append(text)?.append("\n")?.flush()
        }
    }
}
