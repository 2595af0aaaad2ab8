package com.dallefen.haiker.model

import com.dallefen.haiker.Type

import java.io.Serializable

/**
 * A figure stored on a map: a waypoint, a track or an area.
 */
interface MapFigure : FigureContent, Serializable {
    val id: String
    val createdAt: Long
    var isVisible: Boolean
    val globalType: Type
    val appFigureType: AppFigureType
}
