/*
 * Answers every tile request with the same tile, read from assets once at construction, whatever
 * the coordinates or zoom.
 */
package com.dallefen.haiker.tiles

import android.content.Context
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

class LoadingTileProvider(context: Context) : TileProvider {
    private val tile: Tile = TileUtil.getFromAssets(context, "tiles/loading.png")

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        return tile;
    }
}
