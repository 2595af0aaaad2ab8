/*
 * Turns waypoint icon bitmaps into map marker symbols and keeps them in a shared LRU cache of weak
 * references. getIcon checks the cache first. On a miss it checks again and fills the cache while
 * holding the cache's lock, so two threads do not both create and store a symbol for one key.
 * clear empties the cache under the same lock.
 */
package app.koin.support

import org.oscim.layers.marker.MarkerSymbol as WayPointSymbol
import common.AppContextProvider
import org.oscim.android.canvas.AndroidBitmap as BitmapSource
import com.dallefen.haiker.util.WaypointIconUtils
import org.oscim.layers.marker.MarkerSymbol.HotspotPlace
import java.lang.ref.WeakReference

object MarkerIconCache {
    @JvmField
    val cache = BitmapLruCache<WayPointSymbol>(50)

    @JvmStatic
    fun clear() {
        synchronized(cache) {
            cache.evictAll()
        }
    }

    @JvmStatic
    fun getIcon(iconPath: String, text: String, useLowRes: Boolean): WayPointSymbol {
        // The flag is appended as text, so path "pin" with true gives key "pintrue" and with false
        // gives "pinfalse".
        val key = iconPath + useLowRes
        // Text icons are never cached.
        if (iconPath == "text") {
            return createIcon(iconPath, text, useLowRes)
        }

        // Unlocked lookup first, then re-check under the lock before creating
        var symbol = cache.get(key)?.get()
        if (symbol != null) {
            return symbol
        }
        
        synchronized(cache) {
            symbol = cache.get(key)?.get()
            if (symbol == null) {
                symbol = createIcon(iconPath, text, useLowRes)
                // The symbol is held weakly, so after collection the entry reads back as null and
                // the lookups above treat it as a miss.
                cache.put(key, WeakReference(symbol))
            }
        }
        // Non-null here, because the symbol was either found under the lock or created just above.
        return symbol!!
    }

    @JvmStatic
    fun createIcon(iconPath: String, text: String, useLowRes: Boolean): WayPointSymbol {
        val context = AppContextProvider.getContext()
        
        val bitmap = if (useLowRes) {
            WaypointIconUtils.getWaypointIconBlocking(context, iconPath, text)
        } else {
            WaypointIconUtils.getWaypointIconBlocking(context, iconPath, text)
        }

        // Any path containing "round_" anchors at the icon's center; every other path anchors at
        // bottom center.
        val hotspot = if (iconPath.contains("round_")) HotspotPlace.CENTER else HotspotPlace.BOTTOM_CENTER
        return WayPointSymbol(BitmapSource(bitmap!!), hotspot)
    }
}
