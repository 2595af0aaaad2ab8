package com.dallefen.haiker.model

/**
 * The map view model's name for a figure on the map.
 */
typealias Figure = MapFigure
