package com.dallefen.haiker.util

import androidx.annotation.StringRes
import com.dallefen.haiker.R

/**
 * Coordinate notations: decimal degrees, degrees-minutes-seconds, degrees and decimal minutes,
 * UTM. [systemId] is what Preferences stores; UnitFormatter.toCoordinates prints each.
 */
enum class CoordinatesSystem(val systemId: Int, @StringRes val text: Int, val description: String) {
    DD(0, R.string.coordinates_system_dd, "DD"),
    DMS(1, R.string.coordinates_system_dms, "DMS"),
    DDM(2, R.string.coordinates_system_ddm, "DDM"),
    UTM(3, R.string.coordinates_system_utm, "UTM"),
}
