/*
 * Holds one row of getMapsWithCounts; myMap builds a fresh MyMap from id and name on each access.
 */
package com.dallefen.haiker.db

import com.dallefen.haiker.model.MyMap

data class MapWithCounts(
    val id: Int,
    val name: String,
    val waypointCount: Int,
    val trackCount: Int,
    val areaCount: Int
) {
    val myMap: MyMap
        get() = MyMap(id, name)
}
