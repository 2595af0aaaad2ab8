/*
 * Turns a MapFigure into a ListMapFigure row. The row holds a metrics text, ascent and descent
 * strings, and a date range from the first and last point timestamps. Tracks get summed elevation
 * gain and loss, then a distance line or, for areas, perimeter and area. Waypoints get coordinates
 * and altitude. All number formatting goes through UnitFormatter, so the row follows the user's
 * unit and coordinate preferences.
 */
package com.dallefen.haiker.util

import android.content.Context
import com.dallefen.haiker.R
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.vm.ListMapFigure
import app.util.AppUtils
import geo.calculateArea
import geo.calculateDistance
import java.util.Locale

class FigureItemMapper(
    private val context: Context,
    private val conversionManager: UnitFormatter
) {
    fun toListItem(mapFigure: MapFigure): ListMapFigure {
        val points = mapFigure.points

        var ascend = 0.0
        var descend = 0.0
        // calc elevation gain and loss between consecutive track points
        if (mapFigure is Track) {
            // Compared only once index > 0, so its starting 0.0 never counts; elevations 100, 150,
            // 120, 130 give ascend 50 + 10 = 60 and descend 30.
            var previousElevation = 0.0
            for (index in 0 until mapFigure.points.size) {
                val elevation = mapFigure.points[index].elevation
                if (index > 0) {
                    if (previousElevation < elevation) {
                        ascend += elevation - previousElevation
                    } else if (previousElevation > elevation) {
                        descend += previousElevation - elevation
                    }
                }
                previousElevation = elevation
            }
        }

        // Both strings stay empty when either total is zero, so a track that only climbs or only
        // descends, and every non-track figure, shows no elevation data.
        val elevationData = if (ascend == 0.0 || descend == 0.0) {
            Pair("", "")
        } else {
            val ascendStr = conversionManager.formatElevation(ascend)
            val descendStr = conversionManager.formatElevation(descend)
            Pair(ascendStr, descendStr)
        }

        // Track rows branch on mapFigure.type rather than on class; a figure that is neither Track
        // nor WayPoint gets an empty metrics string.
        val metrics = when (mapFigure) {
            is Track -> {
                when (mapFigure.type) {
                    FigureType.Track -> {
                        val trackDistance = calculateDistance(mapFigure.points)
                        String.format(
                            Locale.US, "%s: %s",
                            context.getString(R.string.label_distance),
                            conversionManager.formatDistance(trackDistance)
                        )
                    }

                    FigureType.Area -> {
                        val perimeter = calculateDistance(mapFigure.points, true)
                        val area = calculateArea(mapFigure.points)
                        val perimeterString = String.format(
                            Locale.US, "%s: %s",
                            context.getString(R.string.label_perimeter),
                            conversionManager.formatDistance(perimeter)
                        )
                        val areaString = String.format(
                            Locale.US, "%s: %s",
                            context.getString(R.string.label_area),
                            conversionManager.formatArea(area)
                        )
                        // Joins both labelled values, giving for example "<perimeter label>: 1.20
                        // km /  <area label>: 3.40 ha" with the two spaces of the pattern.
                        String.format("%s /  %s", perimeterString, areaString)
                    }
                }
            }

            is WayPoint -> {
                // The coordinate text and the altitude line are separated by a newline, so
                // waypoint metrics span two lines.
                val coords =
                    conversionManager.toCoordinates(mapFigure.coordinate.latitude, mapFigure.coordinate.longitude)
                        .print(false)
                val altitude = mapFigure.coordinate.elevation
                "${coords}\n${context.getString(R.string.label_altitude)}: ${conversionManager.formatElevation(altitude)}"
            }

            else -> ""
        }

        // firstOrNull and lastOrNull keep an empty point list from throwing and pass null
        // timestamps to the date range instead.
        return ListMapFigure(
            mapFigure,
            metrics,
            elevationData.first,
            elevationData.second,
            AppUtils.formatDateRange(points.firstOrNull()?.timeStamp, points.lastOrNull()?.timeStamp)
        )
    }
}
