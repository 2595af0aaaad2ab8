package com.dallefen.haiker.util.mapcache

import androidx.annotation.StringRes
import com.dallefen.haiker.R

/**
 * How long a downloaded online map tile stays valid. [id] is what Preferences stores.
 */
enum class MapCacheTime(val id: String, @StringRes val text: Int, val ttlMs: Long) {
    Day("day", R.string.cache_ttl_day, 24L * 60 * 60 * 1000),
    Week("week", R.string.cache_ttl_week, 7L * 24 * 60 * 60 * 1000),
    Month("month", R.string.cache_ttl_month, 30L * 24 * 60 * 60 * 1000),
    Infinity("infinity", R.string.cache_ttl_infinity, Long.MAX_VALUE),
}
