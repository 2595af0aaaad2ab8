package com.dallefen.haiker.util.coordinates

import com.dallefen.haiker.util.Coordinate2

/**
 * A point in the Universal Transverse Mercator grid on WGS84. print() gives e.g.
 * "30U 409674, 5827997".
 */
data class UtmCoordinate(
    val easting: UtmCoordinateValue,
    val northing: UtmCoordinateValue,
    override val meta: UtmZoneMeta
) : Coordinate2(easting, northing, meta) {

    companion object {
        /**
         * The point in the zone its longitude falls in (the standard six-degree zones, without the
         * exceptions around Norway and Svalbard).
         */
        fun init(latitude: Double, longitude: Double): UtmCoordinate =
            UtmHelper.latLngToUtm(latitude, longitude)
    }
}
