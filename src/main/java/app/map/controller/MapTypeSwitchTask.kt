package app.map.controller

import cache.MapCache
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.tiles.CachedTileProvider
import com.dallefen.haiker.tiles.CustomUrlTileProvider
import com.dallefen.haiker.tiles.HighQualityTileProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import java.io.File

/**
 * Puts an online map on the Google map once the base map is switched off: the tiles of [url]
 * (with {x}, {y} and {z} in it) come through a tile cache kept per map [name] for as long as the
 * settings say, joined into bigger tiles when the settings ask for high map quality. [kind] 0 serves [MapFigureController], kind 1 [MapController]; each keeps the
 * provider (to clean it up) and the overlay (to remove it on the next switch).
 */
class MapTypeSwitchTask(
    private val controller: Any,
    private val url: String,
    private val name: String,
    private val maxZoom: Float,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val c = controller as MapFigureController
                val provider = tileProvider(c.context, c.preferences)
                c.tileProvider = provider
                c.predefinedOverlayRef = c.googleMap.addTileOverlay(TileOverlayOptions().tileProvider(shown(c.context, c.preferences, provider)))
            }
            else -> {
                val c = controller as MapController
                val provider = tileProvider(c.context as android.content.Context, c.preferences as Preferences)
                c.tileProvider = provider
                c.layersGroup = (c.viewModel as GoogleMap).addTileOverlay(
                    TileOverlayOptions().tileProvider(shown(c.context as android.content.Context, c.preferences as Preferences, provider))
                )
            }
        }
    }

    private fun tileProvider(context: android.content.Context, preferences: Preferences): CachedTileProvider {
        // The settings' map cache dialog sizes and clears cacheDir/mapsCache.
        val cache = MapCache(name, File(File(context.cacheDir, "mapsCache"), name), preferences.onlineMapCacheTtl)
        return CachedTileProvider(context, CustomUrlTileProvider(url), cache, false)
    }

    /** With the high map quality setting on, each tile is joined from four cached tiles of the next zoom. */
    private fun shown(context: android.content.Context, preferences: Preferences, provider: CachedTileProvider): TileProvider =
        if (preferences.highOnlineMapQuality) HighQualityTileProvider(context, provider) else provider
}
