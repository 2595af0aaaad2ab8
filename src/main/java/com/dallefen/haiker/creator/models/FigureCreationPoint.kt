/*
 * Pairs an id and a map marker with a mutable map position.
 */
package com.dallefen.haiker.creator.models

import com.dallefen.haiker.model.MapPoint

data class FigureCreationPoint(
    val id: String,
    val marker: CreatorMarker,
    var point: MapPoint
)
