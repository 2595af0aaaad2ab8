/*
 * Pairs two DDCoordinateValue values as a coordinate with no meta.
 */
package com.dallefen.haiker.util

internal data class DDCoordinate(
    override val latitude: DDCoordinateValue,
    override val longitude: DDCoordinateValue,
) : Coordinate2(latitude, longitude, null)
