package cache

import com.dallefen.haiker.util.mapcache.MapCacheTime
import java.io.File

/**
 * Where the tiles of one online map are kept and how long they stay valid.
 *
 * @param tag the map's name, used in log lines
 * @param cacheFile the folder holding the map's tiles
 * @param cacheTime how long a kept tile is served before it is fetched again
 */
class MapCache(
    val tag: String,
    val cacheFile: File,
    val cacheTime: MapCacheTime
)
