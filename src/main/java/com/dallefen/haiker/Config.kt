package com.dallefen.haiker

import android.graphics.Color
import com.dallefen.haiker.util.mapcache.MapCacheTime
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * App-wide constants: formats, default figure colors, the tile request agent and the default
 * online map cache lifetime.
 */
object Config {
    /** Timestamps shown to the user and written into exported/backup JSON. */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** Timestamp part of a backup file name; holds no characters that file names forbid. */
    val backupDateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)

    /** A dot as decimal separator whatever the device locale. */
    val decimalFormatSymbols = DecimalFormatSymbols(Locale.US)

    const val USER_AGENT = "Haiker tile loader"

    val ONLINE_MAP_CACHE_TTL_DEFAULT = MapCacheTime.Week

    val DEFAULT_AREA_COLOR: Int by lazy { computeDefaultAreaColor() }
    val DEFAULT_AREA_STROKE_COLOR: Int by lazy { computeDefaultAreaStrokeColor() }
    val DEFAULT_AREA_STROKE_COLOR_SELECTED: Int by lazy { computeDefaultAreaStrokeColorSelected() }

    /** Half-transparent blue fill. */
    fun computeDefaultAreaColor(): Int = Color.argb(0x55, 0x21, 0x96, 0xF3)

    /** Opaque blue outline. */
    fun computeDefaultAreaStrokeColor(): Int = Color.argb(0xFF, 0x21, 0x96, 0xF3)

    /** Opaque orange outline of the selected area. */
    fun computeDefaultAreaStrokeColorSelected(): Int = Color.argb(0xFF, 0xFF, 0x98, 0x00)
}
