/*
 * Lists the area units a user can pick, each pairing the number that is stored with a string
 * resource for its name and the symbol shown beside it.
 */
package com.dallefen.haiker.util

import androidx.annotation.StringRes
import com.dallefen.haiker.R

/**
 * Area units. [systemId] is what Preferences stores; UnitFormatter.formatArea converts.
 */
enum class AreaUnitSystem(val systemId: Int, @StringRes val text: Int, val description: String) {
    Km2(0, R.string.unit_area_km2, "km²"),
    M2(1, R.string.unit_area_m2, "m²"),
    Ha(2, R.string.unit_area_ha, "ha"),
    Ac(3, R.string.unit_area_ac, "ac"),
    Ft2(4, R.string.unit_area_ft2, "ft²"),
    Yd2(5, R.string.unit_area_yd2, "yd²"),
}
