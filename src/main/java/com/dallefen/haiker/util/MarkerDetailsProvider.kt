/*
 * Builds the display texts for one point of a figure being created, found by its marker id. The
 * texts are coordinates, elevation, a position number, a timestamp, and distances along the list
 * to the start and to the end. Everything is formatted through UnitFormatter and string resources
 * into a PointDetails. A null list or an id that matches no entry yields null.
 */
package com.dallefen.haiker.util

import android.content.Context
import com.dallefen.haiker.Config
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.FigureCreationPoint
import logging.Logger2

class MarkerDetailsProvider(
    private val context: Context,
    private val conversionManager: UnitFormatter,
) {
    private val tag = MarkerDetailsProvider::class.java.simpleName

    fun findPointDetails(
        markerId: String,
        points: List<FigureCreationPoint>?
    ): PointDetails? {
        if (points == null) return null
        val creationPoint =
            points.find { it.id == markerId }?.point ?: return null
        val elevation = conversionManager.formatElevation(creationPoint.elevation)
        val coordinates =
            conversionManager.toCoordinates(
                creationPoint.latitude,
                creationPoint.longitude
            )
                .print(false)
        // A formatting failure is logged and leaves the timestamp null instead of failing the
        // whole lookup; a point without a timestamp also gives null.
        val timestamp = creationPoint.timeStamp?.let {
            try {
                Config.dateFormat.format(it)
            } catch (e: Exception) {
                Logger2.logThrowable(e)
                null
            }
        }
        // Found by point equality rather than id, so it is the first entry holding an equal point;
        // the index is shifted by one, so index 2 shows as 3.
        val pointNr =
            context.getString(
                R.string.label_point_nr,
                points.indexOfFirst { it.point == creationPoint } + 1
            )
        var distanceFromStart: String? = null
        var distanceToFinish: String? = null
        var distanceToEndString: Pair<String, String>? = null
        // An empty id skips the distances even when an entry matched it, leaving both distance
        // labels null.
        if (markerId.isNotEmpty()) {
            val markerIndex =
                points.indexOfFirst { it.id == markerId }
            // The marker appears in both slices; with five points and the marker at index 2 the
            // slices cover indexes 0..2 and 2..4.
            if (markerIndex in 0 until (points.size)) {
                val startToMarker: List<FigureCreationPoint> =
                    points.subList(0, markerIndex + 1)
                val markerToEnd: List<FigureCreationPoint> =
                    points.subList(markerIndex, points.size)

                // Shared by both slices so the start and end distances are measured the same way
                // over the raw points.
                fun calculateDistance(slice: List<FigureCreationPoint>): Double {
                    return geo.calculateDistance(slice.map { it.point }, false)
                }
                val startDistance = calculateDistance(startToMarker)
                val endDistance = calculateDistance(markerToEnd)
                distanceToEndString =
                    Pair(
                        conversionManager.formatDistance(
                            startDistance
                        ),
                        conversionManager.formatDistance(
                            endDistance
                        )
                    )
            } else {
                Logger2.logError(
                    tag,
                    "Failed to calculate distances to ends. Position not found"
                )
            }
        }
        // Labels are filled only when both distances were computed; otherwise both fields stay
        // null.
        distanceToEndString?.let { distanceToEnd ->
            distanceFromStart = context.getString(
                R.string.label_distance_from_start,
                distanceToEnd.first
            )
            distanceToFinish = context.getString(
                R.string.label_distance_to_finish,
                distanceToEnd.second
            )
        }

        return PointDetails(
            coordinates,
            elevation,
            pointNr,
            timestamp,
            distanceFromStart,
            distanceToFinish
        )
    }
}
