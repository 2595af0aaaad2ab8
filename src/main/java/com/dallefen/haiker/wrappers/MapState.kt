package com.dallefen.haiker.wrappers

/** What the map screen is doing: showing the map, creating a figure, recording GPS or splitting a track. */
enum class MapState {
    Overview,
    Create,
    GpsCreate,
    Split
}
