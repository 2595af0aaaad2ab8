package com.dallefen.haiker.util

import androidx.annotation.StringRes
import com.dallefen.haiker.R

/**
 * Speed units with the label printed after a value. [systemId] is what Preferences stores.
 */
enum class SpeedUnitSystem(
    val systemId: Int,
    @StringRes val text: Int,
    val description: String,
    val unit: String,
) {
    Kmh(0, R.string.unit_speed_kmh, "km/h", "km/h"),
    Ms(1, R.string.unit_speed_ms, "m/s", "m/s"),
    Mph(2, R.string.unit_speed_mph, "mph", "mph"),
    Knots(3, R.string.unit_speed_knots, "kn", "kn"),
}
