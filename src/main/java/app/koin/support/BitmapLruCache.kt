package app.koin.support

import android.util.LruCache
import java.lang.ref.WeakReference

/**
 * The icon caches of [IconCache] and [MarkerIconCache]: up to [maxSize] entries keyed by icon path
 * and flag, each holding its icon weakly.
 */
class BitmapLruCache<T>(maxSize: Int) : LruCache<String, WeakReference<T>>(maxSize)
