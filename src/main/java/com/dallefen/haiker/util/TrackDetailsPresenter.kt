package com.dallefen.haiker.util

import com.dallefen.haiker.model.Track
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import ui.bindings.ShortcutBinding

fun TrackDetailsHandler.bindTrackChart(trackDetails: ShortcutBinding, track: Track) {
        val context = trackDetails.root.context
        var processor = gpxAnalyzer.summarize(context, track, preferences.showTrackChart)
        val dataSets: MutableList<LineDataSet> = mutableListOf()
        // chartData uses the left axis and hrData the right, so each keeps its own scale. A null
        // series is left out.
        processor.chartData?.run {
            axisDependency = YAxis.AxisDependency.LEFT
            dataSets += this
        }
        processor.hrData?.run {
            axisDependency = YAxis.AxisDependency.RIGHT
            dataSets += this
        }
        trackDetails.chart.run {
            data = LineData(dataSets)
            // The legend update is posted so it runs after the new chart data is set.
            trackDetails.root.post {
                 updateLegend(trackDetails, processor)
            }
        }
    }
