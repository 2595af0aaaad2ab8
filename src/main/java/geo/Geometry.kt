package geo

import android.location.Location
import com.dallefen.haiker.model.MapPoint
import java.util.Date
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * Length and area of figures on the earth, in metres and square metres.
 */

private const val EARTH_RADIUS = 6371009.0

/**
 * Sum of the distances between consecutive points; [closed] adds the segment from the last point
 * back to the first (an area's perimeter). Fewer than two points give 0.
 */
fun calculateDistance(points: List<MapPoint>, closed: Boolean = false): Double {
    if (points.size < 2) return 0.0
    var length = 0.0
    for (i in 0 until points.size - 1) {
        length += points[i].distance(points[i + 1])
    }
    if (closed) {
        length += points.last().distance(points.first())
    }
    return length
}

/**
 * Area enclosed by the points on a sphere of the earth's mean radius; the ring is closed
 * implicitly. Fewer than three points give 0.
 */
fun calculateArea(points: List<MapPoint>): Double {
    if (points.size < 3) return 0.0
    var total = 0.0
    val last = points.last()
    var prevTanLat = tan((PI / 2 - Math.toRadians(last.latitude)) / 2)
    var prevLng = Math.toRadians(last.longitude)
    for (point in points) {
        val tanLat = tan((PI / 2 - Math.toRadians(point.latitude)) / 2)
        val lng = Math.toRadians(point.longitude)
        // Signed area of the triangle between the pole and the segment.
        val deltaLng = lng - prevLng
        val t = tanLat * prevTanLat
        total += 2 * atan2(t * sin(deltaLng), 1 + t * cos(deltaLng))
        prevTanLat = tanLat
        prevLng = lng
    }
    return abs(total * EARTH_RADIUS * EARTH_RADIUS)
}

/**
 * The fix as a track point: altitude as elevation, fix time as time stamp.
 */
fun Location.toMapPoint(): MapPoint = MapPoint(latitude, longitude, altitude, Date(time))
