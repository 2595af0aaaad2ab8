/*
 * Holds a coordinate search hit: the map point plus two strings the adapter shows as the row's
 * title and subtitle.
 */
package com.dallefen.haiker.search

import com.dallefen.haiker.model.MapPoint

data class CoordinateResult(
    val point: MapPoint,
    val originalFormat: String,
    val formatType: String
) : SearchResult()
