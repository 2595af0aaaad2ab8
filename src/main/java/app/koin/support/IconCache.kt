package app.koin.support

import com.dallefen.haiker.App
import com.dallefen.haiker.util.WaypointIconUtils
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.lang.ref.WeakReference

object IconCache {
    // Icon descriptors held weakly, keyed by icon path and highlight flag
    val cache = BitmapLruCache<BitmapDescriptor>(50)

    /**
     * Highlighted icons come from getSelectedWaypointIcon and the others from getWaypointIconBlocking. The
     * cache key is the path followed by the flag, for example "pin" and true give "pintrue".
     */
    fun loadIcon(iconPath: String, name: String, highlight: Boolean): BitmapDescriptor {
        // Cache key combines the icon path and the highlight flag
        val highlightKey = "$iconPath$highlight"

        // Text icons are built every time, not cached
        if (iconPath == "text") {
            val bitmap = if (highlight) {
                WaypointIconUtils.getSelectedWaypointIcon(
                    App.context,
                    iconPath, name
                )
            } else {
                WaypointIconUtils.getWaypointIconBlocking(
                    App.context,
                    iconPath, name
                )
            }
            // A null bitmap throws here, and text icons never enter the cache.
            return BitmapDescriptorFactory.fromBitmap(bitmap!!)
        }
        // Try the cache first
        var descriptor = cache[highlightKey]?.get()

        if (descriptor != null) {
            return descriptor
        }

        // The unlocked read above can race with another thread, so the lookup is repeated under
        // the cache lock before building.
        synchronized(cache) {
            // Try again in case another thread created it
            descriptor = cache[highlightKey]?.get()

            if (descriptor == null) {
                // Create and cache the descriptor
                val bitmap = if (highlight) {
                    WaypointIconUtils.getSelectedWaypointIcon(
                        App.context,
                        iconPath, name
                    )
                } else {
                    WaypointIconUtils.getWaypointIconBlocking(
                        App.context,
                        iconPath, name
                    )
                }
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap!!)
                // The entry is weak, so once the descriptor is collected get() returns null and
                // the next call builds it again.
                cache.put(highlightKey, WeakReference(descriptor))
            }

            return descriptor!!
        }
    }
}
