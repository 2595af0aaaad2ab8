package com.dallefen.haiker.model

import android.location.Location

import java.io.Serializable
import java.util.Date

import com.google.android.gms.maps.model.LatLng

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
     * The point for the Google map.
     */
    val geoPoint: LatLng
        get() = LatLng(latitude, longitude)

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

    companion object {
        /**
         * The stored text of a point: "lat lon elevation time hr", time in epoch milliseconds.
         * A missing time or hr is written as the word "null", which parseMapPoint reads back.
         */
        fun pointToString(mapPoint: MapPoint): String {
            val d = mapPoint.timeStamp?.time ?: "null"
            val hr = mapPoint.hr ?: "null"
            return "${mapPoint.latitude} ${mapPoint.longitude} ${mapPoint.elevation} $d $hr"
        }

        /**
         * Reads the pointToString layout. Fewer than four fields or a non-numeric coordinate
         * give null; a non-numeric hr just becomes null.
         */
        fun parseMapPoint(string: String?): MapPoint? {
            if (string.isNullOrEmpty()) return null
            return try {
                val ll = string.split(" ")
                MapPoint(
                    latitude = ll[0].toDouble(),
                    longitude = ll[1].toDouble(),
                    elevation = ll[2].toDouble(),
                    timeStamp = ll[3].takeIf { it != "null" }?.let { Date(it.toLong()) },
                    hr = ll.getOrNull(4)?.toIntOrNull()
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
