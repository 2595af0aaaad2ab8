package app.maps.ui

/**
 * What a row of the downloaded offline maps list asks for (MapListAdapter2 to MapSelectionHandler):
 * select or delete the map.
 */
abstract class OfflineMapEvent
