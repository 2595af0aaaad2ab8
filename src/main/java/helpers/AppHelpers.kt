package helpers

import java.io.File
import java.util.Locale

/**
 * Small helpers for the settings screen's cache entries.
 */
object AppHelpers {

    /** Bytes taken by the files under [folder] (0 when it is missing). */
    fun folderSize(folder: File): Long =
        folder.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /** The size of [folder] for display: "0 B", "512 B", "12.3 KB", "4.5 MB", "1.2 GB". */
    fun folderSizeText(folder: File): String {
        val bytes = folderSize(folder)
        if (bytes < 1024) {
            return "$bytes B"
        }
        val units = listOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
