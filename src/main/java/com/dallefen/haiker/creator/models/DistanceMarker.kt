/*
 * Draws a rotated text label with the length of one segment between two map points, placed just
 * beside the segment's midpoint on a Google map. update reads zoom and projection on the main
 * thread, then computes and formats the distance once and keeps it. After that it rebuilds the
 * marker only when the zoom moved by at least 0.2 or the caller passes isFinished. Label bitmaps
 * are drawn once per formatted string and kept in a cache shared by all instances. Segments under
 * 5 metres, or under 300 screen pixels, get no marker.
 */
package com.dallefen.haiker.creator.models

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import androidx.collection.LruCache
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.util.UnitFormatter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import geo.calculateDistance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class DistanceMarker(
    val startPoint: MapPoint,
    val endPoint: MapPoint,
    val map: GoogleMap,
    private val conversionManager: UnitFormatter
) {
    /**
     * Zoom at the last marker build; -1 makes the first zoom check pass, because map zoom levels
     * are not negative.
     */
    private var lastZoom: Float = -1f
    /**
     * The renderer also removes and clears this field directly in clearMarkers.
     */
    var marker: Marker? = null
    /**
     * Set lazily in update; while the segment is under 5 metres label stays null, so the distance
     * is recomputed on each call.
     */
    private var distanceMeters: Double? = null
    private var label: String? = null

    companion object {
        /**
         * Shared by every instance; textSize is in raw pixels.
         */
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 35f
            style = Paint.Style.FILL
            strokeWidth = 4f
        }

        private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            alpha = 230
        }

        /**
         * Keyed by the formatted label text and holds up to 30 bitmaps, so segments with equal
         * labels reuse one bitmap.
         */
        val labelCache = LruCache<String, Bitmap>(30)
    }

    suspend fun update(isFinished: Boolean) {
        val zoom = withContext(Dispatchers.Main) {
            map.cameraPosition.zoom
        }
        if (label == null) {
            distanceMeters = calculateDistance(listOf(startPoint, endPoint))
            // Matches the 5 metre filter in DistanceMarkersRenderer.updateMarkers.
            if (distanceMeters!! < 5) {
                marker?.remove()
                marker = null
                return
            }
            label = conversionManager.formatDistance(distanceMeters!!)
        }
        // Example: with lastZoom 14.0, a zoom of 14.15 differs by 0.15 and skips the rebuild while
        // a marker exists; 14.2 rebuilds.
        val needsUpdate = isFinished || abs(zoom - lastZoom) >= 0.2f

        // With no marker the build goes ahead even at unchanged zoom, so a label hidden for being
        // too short reappears once the segment is long enough.
        if (!needsUpdate && marker != null) return

        val projection = withContext(Dispatchers.Main) {
            map.projection
        }

        val p1 = projection.toScreenLocation(startPoint.geoPoint)
        val p2 = projection.toScreenLocation(endPoint.geoPoint)

        val dx = p2.x - p1.x
        val dy = p2.y - p1.y
        // Example: dx 180 and dy 240 give 300 px, which is just enough to keep the label.
        val distancePx = sqrt((dx * dx + dy * dy).toDouble()).toInt()

        if (distancePx < 300) {
            withContext(Dispatchers.Main) {
                marker?.remove()
                marker = null
            }
            return
        }

        val label = this.label!!

        // Plain average of the coordinates, not a geodesic midpoint.
        val center = LatLng(
            (startPoint.latitude + endPoint.latitude) / 2,
            (startPoint.longitude + endPoint.longitude) / 2
        )

        // Screen y grows downward, so a positive angle turns clockwise, which is the direction
        // Marker rotation uses.
        val angle = Math.toDegrees(atan2((p2.y - p1.y).toDouble(), (p2.x - p1.x).toDouble()))
        val angleDeg = angle.toFloat()
        // Flip the text so it never reads upside down
        val correctedAngle = when {
            // Example: 170° becomes -10°, and -135° becomes 45°.
            angleDeg > 90 || angleDeg < -90 -> if (angleDeg > 0) angleDeg - 180 else angleDeg + 180
            else -> angleDeg
        }

        // The offset direction follows the uncorrected segment angle
        val angleRad = Math.toRadians(angle + 90)

        val screenPos = projection.toScreenLocation(center)
        // The label moves 48 px perpendicular to the segment; at angle 0 the offset is (0, 48),
        // that is, straight down.
        val pixelOffsetScreen = 48
        val offsetX = (cos(angleRad) * pixelOffsetScreen).toInt()
        val offsetY = (sin(angleRad) * pixelOffsetScreen).toInt()
        val offsetPoint = Point(screenPos.x + offsetX, screenPos.y + offsetY)

        // Stored as LatLng so the label stays in place while the camera pans, until the next
        // rebuild.
        val offsetLatLng = projection.fromScreenLocation(offsetPoint)

        val bitmapText = labelCache.get(label) ?: run {
            val bounds = Rect()
            textPaint.getTextBounds(label, 0, label.length, bounds)

            val paddingX = 6
            val paddingY = 6
            val width = bounds.width() + paddingX * 2
            val height = bounds.height() + paddingY * 2

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
            // drawText takes the baseline y, so the baseline sits 6 px above the bottom edge.
            canvas.drawText(label, paddingX.toFloat(), (height - paddingY).toFloat(), textPaint)

            labelCache.put(label, bitmap)
            bitmap
        }

        // The old marker is removed before its replacement is added, so this block leaves one
        // marker for the segment.
        withContext(Dispatchers.Main) {
            marker?.remove()
            marker = map.addMarker(
                MarkerOptions()
                    .position(offsetLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmapText))
                    .rotation(correctedAngle)
            )
        }


        // Set only after a rebuild, so skipped calls keep comparing against the zoom at which the
        // current marker was placed.
        lastZoom = zoom

    }

}
