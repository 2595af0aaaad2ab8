/*
 * Recent-search target carrying a map point, name and description; toString labels it Coordinate.
 */
package com.dallefen.haiker.search

import com.dallefen.haiker.model.MapPoint

data class CoordinateTarget(
    val point: MapPoint,
    val name: String,
    val description: String
) : RecentResult() {
    override fun toString(): String =
        "Coordinate(point=$point, name=$name, description=$description)"
}
