package com.dallefen.haiker.tiles

import android.content.Context
import android.graphics.BitmapFactory
import com.google.android.gms.maps.model.Tile

/**
 * Tiles made from the app's assets.
 */
object TileUtil {

    /** The PNG at [path] in the assets as a tile of the image's size. */
    fun getFromAssets(context: Context, path: String): Tile {
        val data = context.assets.open(path).use { it.readBytes() }
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        return Tile(options.outWidth, options.outHeight, data)
    }
}
