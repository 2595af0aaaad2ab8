package com.dallefen.haiker.view

import com.dallefen.haiker.tiles.MapType

/** A map type chosen in the map type sheet; isOnline tells whether it is drawn on the Google map. */
data class MapSelection(val map: MapType, val isOnline: Boolean) : SelectionBase()
