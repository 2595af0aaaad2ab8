/*
 * Root of the data.json document that TrckExporter writes, holding the waypoint, track and area
 * lists, with areas reusing TrckTrack.
 */
package com.dallefen.haiker.export.exporter

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class TrckJson(
    @field:JsonName("waypoints")
    val waypoints: List<TrckWayPoint>,
    @field:JsonName("tracks")
    val tracks: List<TrckTrack>,
    @field:JsonName("areas")
    val areas: List<TrckTrack>
) : Serializable
