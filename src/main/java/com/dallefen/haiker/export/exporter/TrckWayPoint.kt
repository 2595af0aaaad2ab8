/*
 * Exported form of a waypoint, with one coordinate instead of a list, stored under fixed JSON
 * keys.
 */
package com.dallefen.haiker.export.exporter

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Photo
import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class TrckWayPoint(
    @field:JsonName("name")
    var name: String?,
    @field:JsonName("description")
    var description: String?,
    @field:JsonName("coordinate")
    var coordinate: MapPoint,
    @field:JsonName("icon")
    var icon: String?,
    @field:JsonName("photos")
    var photos: List<Photo>? = null
) : Serializable
