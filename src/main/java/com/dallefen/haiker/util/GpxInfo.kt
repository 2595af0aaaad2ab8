/*
 * Holds the summary of one track: length, perimeter, area, ascent, descent, optional chart data
 * sets, start and end times and figure type.
 */
package com.dallefen.haiker.util

import com.dallefen.haiker.model.FigureType
import com.github.mikephil.charting.data.LineDataSet
import java.util.Date

data class GpxInfo(
    val distance: Double,
    val perimeter: Double,
    val area: Double,
    val chartData: LineDataSet?,
    val hrData: LineDataSet?,
    val ascent: Double,
    val descent: Double,
    val startTime: Date?,
    val endTime: Date?,
    val type: FigureType
) {
    /**
     * These are aliases that expose existing fields under other names.
     */
    val length: Double get() = distance
    val rightAxisData: LineDataSet? get() = hrData
    val figureType: FigureType get() = type
}
