/*
 * Reads the current camera zoom level of the map this distance marker draws on.
 */
package com.dallefen.haiker.creator.models

private suspend fun DistanceMarker.currentZoom(): Float = map.cameraPosition.zoom
