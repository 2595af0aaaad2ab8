package com.dallefen.haiker.util

import android.content.Context
import android.graphics.Color
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import e2.c_2
import e2.e_2
import geo.calculateArea
import geo.calculateDistance
import l2.f_2
import java.util.Locale

class TrackStatsBuilder(
    private val conversionManager: UnitFormatter
) {

    fun summarize(context: Context, track: Track, withGraphData: Boolean): GpxInfo {


        val points = track.points
        val elevationEntries = mutableListOf<c_2>()
        val hrEntries = mutableListOf<c_2>()

        var distance = 0.0
        var ascent = 0.0
        var descent = 0.0
        var gain = 0.0
        // Stops at the second-to-last point, so the last point adds no graph entry and no
        // elevation change.
        for (i in 0 until points.size - 1) {

            val point = points[i]
            val nextPoint = points[i + 1]

            // Distance covered before this point, in display units. For 5000 m: Metric 5.0 km,
            // Imperial about 3.107 mi, Nautical about 2.700 nm.
            val convertedDistance: Float = when (conversionManager.settings.distanceUnitSystem) {
                DistanceUnitSystem.Metric -> distance / 1000
                DistanceUnitSystem.ImperialFt, DistanceUnitSystem.ImperialYd -> distance * 0.000621371
                DistanceUnitSystem.NauticalMiles -> 0.000539956803 * distance
            }.toFloat()
            val elevation =
                conversionManager.convertElevation(point.elevation).toFloat()

            if (withGraphData) {
                elevationEntries.add(c_2(elevation).apply {
                    c = point
                    d = convertedDistance
                })
                point.hr?.also {
                    // Heart rate is truncated to whole beats before charting.
                    hrEntries.add(c_2(it.toInt().toFloat()).apply {
                        d = convertedDistance
                    })
                }
            }

            // Updated after the entries, so each entry's x value is the distance from the start to
            // this point.
            distance += point.distance(nextPoint)


            // The first point is skipped because gain still holds 0.0, which would otherwise count
            // its whole elevation as ascent or descent.
            if (i > 0) {
                if (gain < (point.elevation)) {

                    ascent += (point.elevation - gain)
                } else if (gain > point.elevation) {

                    descent += (gain - point.elevation)
                }
            }
            gain = point.elevation
        }

        // only build the elevation set when at least one point has an elevation
        val elevationDataSet = if (points.any { it.elevation != 0.0 } && withGraphData) {

            e_2(
                String.format(
                    Locale.US,
                    "%s, %s",
                    context.getString(R.string.title_elevation),
                    conversionManager.settings.elevationUnitSystem.unit
                ), elevationEntries
            )
                .apply {
                    I = false
                    A = true
                    z = f_2.c(0.3f)
                    x = Color.parseColor("#81c784")
                    val lineColor = Color.parseColor("#81c784")
                    // replace the colour list with a single colour
                    if (a == null) {
                        a = ArrayList()
                    }
                    a.clear()
                    a.add(lineColor)
                }

        } else {

            null
        }

        val heartRateDataSet =
            if (withGraphData && hrEntries.isNotEmpty()) {
                e_2(
                    String.format(
                        Locale.US,
                        "%s, %s",
                        context.getString(R.string.heart_rate),
                        "BPM"
                    ), hrEntries
                )
                    .apply {
                        I = false
                        A = false
                        z = f_2.c(0.6f)
                        val lineColor = Color.parseColor("#FF4747")
                        // replace the colour list with a single colour
                        if (a == null) {
                            a = ArrayList()
                        }
                        a.clear()
                        a.add(lineColor)
                    }
            } else {
                null
            }



        // Distance, perimeter and area are recomputed over all points by geo helpers, independently
        // of the loop's running distance.
        return GpxInfo(
            distance = calculateDistance(track.points),

            perimeter = calculateDistance(track.points, true),

            area = calculateArea(track.points),

            chartData = elevationDataSet,
            hrData = heartRateDataSet,

            ascent = ascent,

            descent = descent,

            startTime = points.firstOrNull()?.timeStamp,

            endTime = points.lastOrNull()?.timeStamp,

            type = track.type
        )
    }
}
