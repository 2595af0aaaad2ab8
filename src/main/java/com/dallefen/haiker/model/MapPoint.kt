package com.dallefen.haiker.model

import android.location.Location

import java.io.Serializable
import java.util.Date

import org.oscim.core.GeoPoint

/**
 * One point of a track, an area or a waypoint. Elevation is in metres, timeStamp is the time the
 * point was recorded (null when unknown) and hr the heart rate read with it, if any.
 */
data class MapPoint(
    val latitude: Double,
    val longitude: Double,
    val elevation: Double = 0.0,
    val timeStamp: Date? = null,
    val hr: Int? = null
) : Serializable {

    /**
     * The point for the offline (vector) map.
     */
    val offlineGeoPoint: GeoPoint
        get() = GeoPoint(latitude, longitude)

    /**
     * Distance in metres on the WGS84 ellipsoid.
     */
    fun distance(other: MapPoint): Double {
        val result = FloatArray(1)
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, result)
        return result[0].toDouble()
    }

    /**
     * Every field, for logs.
     */
    fun fullInfo(): String =
        "MapPoint(lat=$latitude, lon=$longitude, elevation=$elevation, time=${timeStamp?.time}, hr=$hr)"
}
