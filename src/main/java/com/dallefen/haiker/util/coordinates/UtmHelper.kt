package com.dallefen.haiker.util.coordinates

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.atanh
import kotlin.math.cos
import kotlin.math.cosh
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sinh
import kotlin.math.sqrt

/**
 * Converts between WGS84 latitude/longitude and UTM with the transverse Mercator series of Krüger
 * to the fourth order in n, which stays within a millimetre inside a zone.
 */
object UtmHelper {

    private const val BANDS = "CDEFGHJKLMNPQRSTUVWX"
    private const val A_AXIS = 6378137.0
    private const val FLATTENING = 1.0 / 298.257223563
    private const val K0 = 0.9996
    private const val FALSE_EASTING = 500000.0
    private const val FALSE_NORTHING_SOUTH = 10000000.0

    private val n = FLATTENING / (2.0 - FLATTENING)
    private val n2 = n * n
    private val n3 = n2 * n
    private val n4 = n3 * n

    /** Radius of the rectifying sphere. */
    private val rectifyingRadius = A_AXIS / (1.0 + n) * (1.0 + n2 / 4.0 + n4 / 64.0)

    /** First eccentricity, 2√n / (1 + n). */
    private val eccentricity = 2.0 * sqrt(n) / (1.0 + n)

    private val alpha = doubleArrayOf(
        n / 2.0 - 2.0 * n2 / 3.0 + 5.0 * n3 / 16.0 + 41.0 * n4 / 180.0,
        13.0 * n2 / 48.0 - 3.0 * n3 / 5.0 + 557.0 * n4 / 1440.0,
        61.0 * n3 / 240.0 - 103.0 * n4 / 140.0,
        49561.0 * n4 / 161280.0
    )
    private val beta = doubleArrayOf(
        n / 2.0 - 2.0 * n2 / 3.0 + 37.0 * n3 / 96.0 - n4 / 360.0,
        n2 / 48.0 + n3 / 15.0 - 437.0 * n4 / 1440.0,
        17.0 * n3 / 480.0 - 37.0 * n4 / 840.0,
        4397.0 * n4 / 161280.0
    )
    private val delta = doubleArrayOf(
        2.0 * n - 2.0 * n2 / 3.0 - 2.0 * n3 + 116.0 * n4 / 45.0,
        7.0 * n2 / 3.0 - 8.0 * n3 / 5.0 - 227.0 * n4 / 45.0,
        56.0 * n3 / 15.0 - 136.0 * n4 / 35.0,
        4279.0 * n4 / 630.0
    )

    /**
     * Reads a zone as typed, e.g. "30U" or "34n" (the caller removes spaces). Anything else throws
     * IllegalArgumentException; the ranges are checked by isValid.
     */
    fun getZoneMeta(text: String): UtmZoneMeta {
        val match = Regex("^(\\d{1,2})([A-Za-z])$").find(text)
            ?: throw IllegalArgumentException("Not a UTM zone: $text")
        return UtmZoneMeta(match.groupValues[1].toInt(), match.groupValues[2][0].uppercaseChar())
    }

    /**
     * Zone 1 to 60, a band letter C to X without I and O, an easting from 100 to 900 km and a
     * northing from 0 to 10 000 km.
     */
    fun isValid(utm: UtmCoordinate): Boolean {
        return utm.meta.zone in 1..60 &&
            BANDS.indexOf(utm.meta.band) >= 0 &&
            utm.easting.value in 100000.0..900000.0 &&
            utm.northing.value in 0.0..FALSE_NORTHING_SOUTH
    }

    /** Latitude and longitude in decimal degrees, in that order. */
    fun utmToLatLng(utm: UtmCoordinate): Pair<Double, Double> {
        val falseNorthing = if (utm.meta.isNorthern) 0.0 else FALSE_NORTHING_SOUTH
        val xi = (utm.northing.value - falseNorthing) / (K0 * rectifyingRadius)
        val eta = (utm.easting.value - FALSE_EASTING) / (K0 * rectifyingRadius)
        var xiPrime = xi
        var etaPrime = eta
        for (j in 1..4) {
            xiPrime -= beta[j - 1] * sin(2.0 * j * xi) * cosh(2.0 * j * eta)
            etaPrime -= beta[j - 1] * cos(2.0 * j * xi) * sinh(2.0 * j * eta)
        }
        val chi = asin(sin(xiPrime) / cosh(etaPrime))
        var phi = chi
        for (j in 1..4) {
            phi += delta[j - 1] * sin(2.0 * j * chi)
        }
        val lambda = atan2(sinh(etaPrime), cos(xiPrime))
        val longitude = centralMeridian(utm.meta.zone) + Math.toDegrees(lambda)
        return Pair(Math.toDegrees(phi), longitude)
    }

    /** The point in the zone its longitude falls in; 180° belongs to zone 60. */
    internal fun latLngToUtm(latitude: Double, longitude: Double): UtmCoordinate {
        val zone = (floor((longitude + 180.0) / 6.0).toInt() + 1).coerceIn(1, 60)
        val bandIndex = floor((latitude + 80.0) / 8.0).toInt().coerceIn(0, BANDS.length - 1)
        val phi = Math.toRadians(latitude)
        val lambda = Math.toRadians(longitude - centralMeridian(zone))
        val t = sinh(atanh(sin(phi)) - eccentricity * atanh(eccentricity * sin(phi)))
        val xiPrime = atan2(t, cos(lambda))
        val etaPrime = atanh(sin(lambda) / sqrt(1.0 + t * t))
        var xi = xiPrime
        var eta = etaPrime
        for (j in 1..4) {
            xi += alpha[j - 1] * sin(2.0 * j * xiPrime) * cosh(2.0 * j * etaPrime)
            eta += alpha[j - 1] * cos(2.0 * j * xiPrime) * sinh(2.0 * j * etaPrime)
        }
        val falseNorthing = if (latitude < 0.0) FALSE_NORTHING_SOUTH else 0.0
        return UtmCoordinate(
            UtmCoordinateValue(FALSE_EASTING + K0 * rectifyingRadius * eta),
            UtmCoordinateValue(falseNorthing + K0 * rectifyingRadius * xi),
            UtmZoneMeta(zone, BANDS[bandIndex])
        )
    }

    private fun centralMeridian(zone: Int): Double = zone * 6.0 - 183.0
}
