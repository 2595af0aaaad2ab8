package com.dallefen.haiker.util

/**
 * One half of a coordinate (latitude, longitude, easting or northing) in the form it was typed or
 * is shown in.
 */
interface CoordinateValue {
    /** The value as one number: signed decimal degrees, or metres for UTM. */
    val decimalValue: Double

    fun print(): String
}
