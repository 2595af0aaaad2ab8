package app.maps.ui

/**
 * What a row of the online map types list asks for (MapTypeAdapter to MapSelectionHandler
 * target 2): select the map, delete or edit a custom one.
 */
abstract class MapAction
