/*
 * Builds tile URLs for UrlTileProvider by replacing {x}, {y} and {z} in the base URL, e.g.
 * "…/{z}/{x}/{y}.png" with x=3, y=5, zoom=10 gives "…/10/3/5.png".
 */
package com.dallefen.haiker.tiles

import java.net.MalformedURLException
import java.net.URL
import com.google.android.gms.maps.model.UrlTileProvider

class CustomTileProvider(private val baseUrl: String, width: Int = 512, height: Int = 512) : UrlTileProvider(width, height) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {

        try {
            var customUrl = baseUrl.replace("{x}", x.toString())
            customUrl = customUrl.replace("{y}", y.toString())
            customUrl = customUrl.replace("{z}", zoom.toString())
            return URL(customUrl)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return null
        }
    }
}
