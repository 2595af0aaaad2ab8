package com.dallefen.haiker.creator.models

/**
 * How points of a new track or area are placed: at the crosshair (PRECISE), where the map is
 * tapped (FREE_TAP) or along a finger stroke (FREE_DRAW). Preferences stores the name.
 */
enum class MarkingMode {
    PRECISE,
    FREE_TAP,
    FREE_DRAW,
}
