/*
 * Progress stages for reading a file; two stages carry counts, and all stages are Serializable.
 */
package com.dallefen.haiker.util

import java.io.Serializable

sealed class ReadingState : Serializable {
    object LoadingFile : ReadingState()
    object AnalyzingFile : ReadingState()
    data class ParsingElements(val count: Int) : ReadingState()
    data class DownloadingIcons(val current: Int, val total: Int) : ReadingState()
}
