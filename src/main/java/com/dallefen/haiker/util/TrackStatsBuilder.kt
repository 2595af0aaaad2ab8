/*
 * Summarizes a track into a GpxInfo in one pass over its points. The pass builds elevation and
 * heart-rate chart entries, placed at the running distance in the user's distance unit. It also
 * sums ascent and descent from elevation changes between neighbouring points. Each chart set is
 * styled with a single colour and is null when graph data is not requested or there is nothing to
 * plot.
 */
package com.dallefen.haiker.util

import android.content.Context
import android.graphics.Color
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import geo.calculateArea
import geo.calculateDistance
import java.util.Locale

class TrackStatsBuilder(
    private val conversionManager: UnitFormatter
) {

    /**
     * An empty track gives no entries, zero ascent and descent, null chart sets and null start and
     * end times.
     */
    fun summarize(context: Context, track: Track, withGraphData: Boolean): GpxInfo {


        val points = track.points
        val elevationEntries = mutableListOf<Entry>()
        val hrEntries = mutableListOf<Entry>()

        var distance = 0.0
        var ascent = 0.0
        var descent = 0.0
        var gain = 0.0
        // Runs to the last point, so it adds its graph entry and its elevation change.
        for (i in points.indices) {

            val point = points[i]
            val nextPoint = points.getOrNull(i + 1)

            // The x value is the distance covered before this point, scaled by unit system. Metric
            // divides by 1000, so 2500 becomes 2.5, and both imperial systems share one factor, so
            // 2500 becomes about 1.55.
            val convertedDistance: Float = when (conversionManager.settings.distanceUnitSystem) {
                DistanceUnitSystem.Metric -> distance / 1000
                DistanceUnitSystem.ImperialFt, DistanceUnitSystem.ImperialYd -> distance * 0.000621371
                DistanceUnitSystem.NauticalMiles -> 0.000539956803 * distance
            }.toFloat()
            val elevation =
                conversionManager.convertElevation(point.elevation).toFloat()

            if (withGraphData) {
                elevationEntries.add(Entry(convertedDistance, elevation).apply {
                    // The entry keeps its track point as data.
                    data = point
                })
                // A point without heart rate adds no entry, so this set can have fewer entries
                // than the elevation set.
                point.hr?.also {
                    hrEntries.add(Entry(convertedDistance, it.toInt().toFloat()))
                }
            }

            // This runs after the entries, so the first point sits at 0 and the last point adds
            // nothing.
            distance += nextPoint?.let { point.distance(it) } ?: 0.0


            // gain holds the previous point's elevation, and the first point only seeds it. For
            // elevations 100, 120, 110, ascent is 20 and descent is 10; equal neighbours add
            // nothing.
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

            // The label joins the localized elevation title and the elevation unit with a comma,
            // using Locale.US so the format does not follow the device locale.
            LineDataSet(elevationEntries,
                String.format(
                    Locale.US,
                    "%s, %s",
                    context.getString(R.string.title_elevation),
                    conversionManager.settings.elevationUnitSystem.unit
                )
            )
                .apply {
                    // Drawn as a thin filled area without point markers.
                    isDrawCirclesEnabled = false
                    isDrawFilledEnabled = true
                    lineWidth = 0.3f
                    fillColor = Color.parseColor("#81c784")
                    val lineColor = Color.parseColor("#81c784")
                    // replace the colour list with a single colour
                    colors.clear()
                    colors.add(lineColor)
                }

        } else {

            null
        }

        // Built only when graph data is requested and at least one point had a heart rate; the
        // label uses a fixed BPM unit.
        val heartRateDataSet =
            if (withGraphData && hrEntries.isNotEmpty()) {
                LineDataSet(hrEntries,
                    String.format(
                        Locale.US,
                        "%s, %s",
                        context.getString(R.string.heart_rate),
                        "BPM"
                    )
                )
                    .apply {
                        isDrawCirclesEnabled = false
                        isDrawFilledEnabled = false
                        lineWidth = 0.6f
                        val lineColor = Color.parseColor("#FF4747")
                        // replace the colour list with a single colour
                        colors.clear()
                        colors.add(lineColor)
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
