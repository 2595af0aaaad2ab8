package com.dallefen.haiker.tiles

import android.content.Context
import android.graphics.BitmapFactory
import com.google.android.gms.maps.model.Tile

/**
 * Tiles made from images in the app's assets.
 */
object TileUtil {

    /**
     * Reads the image at [path] in the assets into a tile of the image's own size.
     */
    fun getFromAssets(context: Context, path: String): Tile {
        val data = context.assets.open(path).use { it.readBytes() }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        return Tile(options.outWidth, options.outHeight, data)
    }
}
