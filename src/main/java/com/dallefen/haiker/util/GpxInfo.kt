package com.dallefen.haiker.util

import com.dallefen.haiker.model.FigureType
import e2.e_2
import java.util.Date

/**
 * Track summary. The chart sets are null unless graph data was requested and present.
 */
data class GpxInfo(
    val distance: Double,
    val perimeter: Double,
    val area: Double,
    val chartData: e_2?,
    val hrData: e_2?,
    val ascent: Double,
    val descent: Double,
    val startTime: Date?,
    val endTime: Date?,
    val type: FigureType
)
