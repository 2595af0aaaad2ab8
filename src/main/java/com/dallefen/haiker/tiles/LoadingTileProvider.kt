package com.dallefen.haiker.tiles

import android.content.Context
import t3.s_2
import t3.v_2

/**
 * Serves the same image, loaded once, for every coordinate and zoom.
 */
class LoadingTileProvider(context: Context) : v_2 {
    private val tile: s_2 = TileUtil.getFromAssets(context, "tiles/loading.png")

    override fun getTile(x: Int, y: Int, zoom: Int): s_2 {
        return tile;
    }
}
