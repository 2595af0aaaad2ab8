package com.dallefen.haiker.tiles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import logging.Logger2
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

/**
 * A tile provider serving bigger tiles, to decrease the rate at which tiles need to be drawn.
 *
 * Each 512px tile is joined from the four tiles of the next zoom level of the wrapped provider.
 * Should joining fail, the provider falls back to serving the original tile data
 * (without joining), or a "failed" tile when the wrapped provider has none.
 */
class HighQualityTileProvider(
    private val context: Context,
    private val tileProvider: TileProvider
) : TileProvider {
    /** Used to copy map onto a drawable tile.  */
    private var paint = Paint()

    /** Tile loading failed.  */
    private val failedTile: Tile

    /** Create a new blank, transparent bitmap.  */
    private val newBitmap: Bitmap
        get() {
            // Each read creates a new 512x512 bitmap that the caller must recycle; ARGB_8888 keeps
            // alpha so missing quadrants stay transparent.
            val b = Bitmap.createBitmap(
                TILE_SIZE,
                TILE_SIZE,
                Bitmap.Config.ARGB_8888
            )
            b.eraseColor(Color.TRANSPARENT)
            return b
        }

    init {
        // Setup the failed tile.
        failedTile = TileUtil.getFromAssets(context, "tiles/failed.png")
    }

    /**
     * Render join.
     * @param c the canvas to draw and put data onto
     * @param zoom the zoom level of the new, enlarged tile
     * @param x the x index of the new, enlarged tile
     * @param y the y index of the new, enlarged tile
     * @return true if drawing was successful and false otherwise
     */
    private fun onDraw(c: Canvas, zoom: Int, x: Int, y: Int): Boolean {
        // Null results are mapped to this value, so a single comparison covers both "null" and "no
        // tile".
        val NO_TILE = TileProvider.NO_TILE

        var tile00: Tile? // x,y
        var tile01: Tile? // x,y+1
        var tile10: Tile? // x+1,y
        var tile11: Tile? // x+1,y+1
        try {
            // The four children sit at zoom + 1 with doubled indices. For example, tile (3,5) at
            // zoom 10 joins (6,10), (6,11), (7,10) and (7,11) at zoom 11.
            tile00 = tileProvider.getTile(x * 2, y * 2, zoom + 1)
            if (tile00 == null) tile00 = NO_TILE

            tile01 = tileProvider.getTile(x * 2, y * 2 + 1, zoom + 1)
            if (tile01 == null) tile01 = NO_TILE

            tile10 = tileProvider.getTile(x * 2 + 1, y * 2, zoom + 1)
            if (tile10 == null) tile10 = NO_TILE

            tile11 = tileProvider.getTile(x * 2 + 1, y * 2 + 1, zoom + 1)
            if (tile11 == null) tile11 = NO_TILE

        } catch (e: Exception) {
            // Something went wrong. Log it, then fall back to basic rendering.
            Logger2.logThrowable(e)
            return false
        }


        try {
            // With all four children absent, getTile falls back to the wrapped tile at the
            // requested zoom.
            if (tile00 == NO_TILE && tile01 == NO_TILE && tile10 == NO_TILE && tile11 == NO_TILE) {
                return false // No tiles to draw
            }
            var tile: Tile
            if (tile00 != NO_TILE) {
                tile = tile00
                val b: Bitmap =
                    BitmapFactory.decodeByteArray(tile.data, 0, tile.data?.size ?: 0)
                // Drawn unscaled at offsets of 0 or TILE_SIZE / 2 = 256, so the quadrant layout
                // relies on 256px children.
                c.drawBitmap(b, 0f, 0f, paint)
                // The canvas already holds the pixels, so the decoded bitmap is freed at once.
                b.recycle()
            }
            if (tile01 != NO_TILE) {
                tile = tile01
                val b: Bitmap =
                    BitmapFactory.decodeByteArray(tile.data, 0, tile.data?.size ?: 0)
                c.drawBitmap(b, 0f, TILE_SIZE.toFloat() / 2f, paint)
                b.recycle()
            }
            if (tile10 != NO_TILE) {
                tile = tile10
                val b: Bitmap =
                    BitmapFactory.decodeByteArray(tile.data, 0, tile.data?.size ?: 0)
                c.drawBitmap(b, TILE_SIZE.toFloat() / 2f, 0f, paint)
                b.recycle()
            }
            if (tile11 != NO_TILE) {
                tile = tile11
                val b: Bitmap =
                    BitmapFactory.decodeByteArray(tile.data, 0, tile.data?.size ?: 0)
                c.drawBitmap(b, TILE_SIZE.toFloat() / 2f, TILE_SIZE.toFloat() / 2f, paint)
                b.recycle()
            }
        } catch (e: Exception) {
            // Something went wrong. Log it, then fall back to basic rendering.
            Logger2.logThrowable(e)
            return false
        }

        return true
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val b = newBitmap
        val c = Canvas(b)
        // This also returns true when only some children exist; the missing quadrants stay
        // transparent.
        val success = onDraw(c, zoom, x, y)
        // The bitmap is encoded even on failure, since it is recycled before either branch
        // returns.
        val data =
            bitmapToByteArray(b)
        b.recycle()

        return if (success) {
            Tile(
                TILE_SIZE, TILE_SIZE,
                data
            )
        } else {
            val tile = tileProvider.getTile(x, y, zoom)
            // The sentinel result is replaced by the "failed" image, while null is passed through
            // unchanged.
            if (tile == TileProvider.NO_TILE) failedTile else tile
        }
    }

    companion object {
        /** Size of the joined tiles.  */
        const val TILE_SIZE = 512

        // Utility:
        /** Write bitmap into a byte-array.  */
        private fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
            val ostream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                ostream
            ) // PNG maintains alpha
            val array = ostream.toByteArray()
            try {
                // The array is copied out before closing, and closing a ByteArrayOutputStream has
                // no effect on it.
                ostream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return array
        }
    }
}
