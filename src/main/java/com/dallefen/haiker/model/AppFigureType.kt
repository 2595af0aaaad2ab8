package com.dallefen.haiker.model

/**
 * The kind of a figure as the user sees it: waypoints, tracks and areas.
 */
enum class AppFigureType {
    Waypoint,
    Track,
    Area
}
