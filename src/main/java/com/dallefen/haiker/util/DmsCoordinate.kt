/*
 * Pairs two DmsCoordinateValue values as a coordinate with no meta.
 */
package com.dallefen.haiker.util

internal data class DmsCoordinate(
    override val latitude: DmsCoordinateValue,
    override val longitude: DmsCoordinateValue,
) : Coordinate2(latitude, longitude, null)
