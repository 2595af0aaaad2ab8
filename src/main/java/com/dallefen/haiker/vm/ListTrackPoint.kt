/*
 * One row of the track point list: its position, texts already formatted, and the source point.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapPoint

data class ListTrackPoint(
	val index: Int, val coordinates: String, val elevation: String, val timestamp: String?,
	val mapPoint: MapPoint)
