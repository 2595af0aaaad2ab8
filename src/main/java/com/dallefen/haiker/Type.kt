package com.dallefen.haiker

/**
 * What an object on the map is: a single point or a figure made of points.
 */
enum class Type {
    Waypoint,
    Figure
}
