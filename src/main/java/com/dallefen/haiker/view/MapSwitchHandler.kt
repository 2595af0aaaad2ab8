/*
 * On picking a map other than mapId, closes figure details, clears drawn figures and switches the
 * view model; picking the same map does nothing.
 */
package com.dallefen.haiker.view

class MapSwitchHandler(
    val mapId: Int,
    val fragment: MapFragment,
) : Function1<MapSelected, Unit> {
    override fun invoke(p1: MapSelected) {
        val (newMap) = p1
        if (newMap.id != mapId) {
            with(fragment) {
                hideFigureDetails()
                mapController?.clear()
                mapViewModel.switchToMap(newMap.id)
            }
        }
    }
}
