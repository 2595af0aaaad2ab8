package com.dallefen.haiker.util

import androidx.annotation.StringRes
import com.dallefen.haiker.R

/**
 * Elevation units with the label printed after a value. [systemId] is what Preferences stores.
 */
enum class ElevationUnitSystem(
    val systemId: Int,
    @StringRes val text: Int,
    val description: String,
    val unit: String,
) {
    Meters(0, R.string.unit_elevation_m, "m", "m"),
    Kilometers(1, R.string.unit_elevation_km, "km", "km"),
    Feet(2, R.string.unit_elevation_ft, "ft", "ft"),
}
