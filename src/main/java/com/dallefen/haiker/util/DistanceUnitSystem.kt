package com.dallefen.haiker.util

import androidx.annotation.StringRes
import com.dallefen.haiker.R

/**
 * Distance units. [systemId] is what Preferences stores; UnitFormatter does the conversions.
 */
enum class DistanceUnitSystem(val systemId: Int, @StringRes val text: Int, val description: String) {
    Metric(0, R.string.unit_distance_metric, "m, km"),
    ImperialFt(1, R.string.unit_distance_imperial_ft, "ft, mi"),
    ImperialYd(2, R.string.unit_distance_imperial_yd, "yd, mi"),
    NauticalMiles(3, R.string.unit_distance_nautical, "nm"),
}
