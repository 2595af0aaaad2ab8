package cache

import com.dallefen.haiker.util.mapcache.MapCacheTime
import java.io.File

/**
 * Where one online map keeps its downloaded tiles and how long they stay valid. [tag] names the
 * map in log messages.
 */
class MapCache(
    val tag: String,
    val cacheFile: File,
    val cacheTime: MapCacheTime
)
