/*
 * Fetches tiles itself from a URL template with {x}, {y} and {z} placeholders, sending the app's
 * User-Agent. It decodes each response as a bitmap and re-encodes it as PNG in a 512 by 512 tile.
 * Failures while downloading, decoding or encoding make getTile return null.
 */
package com.dallefen.haiker.tiles

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dallefen.haiker.Config
import java.io.ByteArrayOutputStream
import java.net.MalformedURLException
import java.net.URL
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

class CustomUrlTileProvider(private val url: String) : TileProvider {

    /**
     * Placeholders are replaced in the order x, y, z.
     */
    private fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
        var customUrl = url.replace("{x}", x.toString())
        customUrl = customUrl.replace("{y}", y.toString())
        customUrl = customUrl.replace("{z}", zoom.toString())

        try {
            return URL(customUrl)
        } catch (e: MalformedURLException) {
            // getTile calls this outside its try block, so this error reaches getTile's caller
            // rather than yielding null.
            throw AssertionError(e)
        }
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val imUrl = getTileUrl(x, y, zoom)

        var tile: Tile? = null
        var byteArrayOutputStream: ByteArrayOutputStream? = null

        try {
            val connection = imUrl.openConnection()
            connection.setRequestProperty("User-Agent", Config.USER_AGENT)

            // use closes the response stream after decoding. An undecodable response gives a null
            // bitmap, so compress throws and the tile stays null.
            val image = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
            byteArrayOutputStream = ByteArrayOutputStream()

            // The quality value has no effect for lossless PNG.
            image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            tile = Tile(512, 512, byteArrayOutputStream.toByteArray())

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                byteArrayOutputStream?.close()
            } catch (e: Exception) {
            }
        }

        return tile
    }
}
