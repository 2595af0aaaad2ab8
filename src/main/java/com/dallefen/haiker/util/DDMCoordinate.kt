/*
 * Pairs two DDMCoordinateValue values as a coordinate with no meta.
 */
package com.dallefen.haiker.util

internal data class DDMCoordinate(
    override val latitude: DDMCoordinateValue,
    override val longitude: DDMCoordinateValue,
) : Coordinate2(latitude, longitude, null)
