/*
 * Exported form of a track or area, stored in data.json under fixed JSON keys.
 */
package com.dallefen.haiker.export.exporter

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Photo
import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class TrckTrack(
    @field:JsonName("name")
    var name: String?,
    @field:JsonName("description")
    var description: String?,
    @field:JsonName("color")
    var color: Int?,
    @field:JsonName("coordinates")
    var coordinates: List<MapPoint>,
    @field:JsonName("photos")
    var photos: List<Photo>? = null
) : Serializable
