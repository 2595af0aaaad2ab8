package com.dallefen.haiker.tiles

/**
 * A map drawn from tiles fetched online, up to [maxZoomLevel].
 */
interface OnlineMapType : MapType {
    val maxZoomLevel: Float
}
