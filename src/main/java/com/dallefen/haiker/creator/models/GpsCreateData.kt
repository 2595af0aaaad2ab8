package com.dallefen.haiker.creator.models

import com.dallefen.haiker.model.MapPoint

/**
 * Points of the GPS track being recorded and the line drawn for them.
 */
data class GpsCreateData(
    val points: MutableList<MapPoint> = mutableListOf(),
    var figure: FigureDrawable? = null
)
