/*
 * Offline map event that carries one OfflineMapType, compared by value.
 */
package app.maps.ui

import com.dallefen.haiker.tiles.OfflineMapType

data class MapSelected (val map: OfflineMapType): OfflineMapEvent()
