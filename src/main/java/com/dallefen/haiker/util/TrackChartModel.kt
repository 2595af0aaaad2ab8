package com.dallefen.haiker.util

import android.graphics.Color
import com.dallefen.haiker.model.Track
import com.github.mikephil.charting.charts.LineChart

/**
 * The elevation chart of a track's details: the colours of the day or night look, and the
 * track's time span as the chart's description.
 */
class TrackChartModel(
    private val track: Track,
    private val statsBuilder: TrackStatsBuilder
) {

    fun drawSpeedElevationChart(chart: LineChart, dayTheme: Boolean, timeSpan: (Long) -> String) {
        val info = statsBuilder.summarize(chart.context, track, true)
        val textColor = if (dayTheme) Color.DKGRAY else Color.LTGRAY
        chart.xAxis.textColor = textColor
        chart.axisLeft.textColor = textColor
        chart.axisRight.textColor = textColor
        chart.legend.textColor = textColor
        chart.description.textColor = textColor
        chart.axisRight.isEnabled = info.hrData != null
        val start = info.startTime
        val end = info.endTime
        chart.description.isEnabled = start != null && end != null
        chart.description.text = if (start != null && end != null) timeSpan(end.time - start.time) else ""
        chart.invalidate()
    }
}
