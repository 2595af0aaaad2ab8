package com.dallefen.haiker.creator.models

/**
 * How points are marked while a track or an area is drawn: one by one at the crosshair, by
 * drawing with a finger, or by tapping the map. Stored in the settings by name.
 */
enum class MarkingMode {
    PRECISE,
    FREE_DRAW,
    FREE_TAP
}
