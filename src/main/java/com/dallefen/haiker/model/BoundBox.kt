package com.dallefen.haiker.model

import java.io.Serializable

/**
 * A rectangle on the map: x is latitude, y is longitude.
 */
data class BoundBox(
    val xmin: Double,
    val xmax: Double,
    val ymin: Double,
    val ymax: Double
) : Serializable
