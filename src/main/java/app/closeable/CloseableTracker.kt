/*
 * Collects AutoCloseable objects until the tracker is marked closed. After that, anything added is
 * closed at once instead of stored, and additions to the set go through the shared lock.
 */
package app.closeable

import com.google.android.gms.internal.ads.f2_2

class CloseableTracker {

    val lock : TrackerLock = TrackerLock()
    val keyedCloseables : MutableMap<String, AutoCloseable> = mutableMapOf()
    val closeables : MutableSet<AutoCloseable> = mutableSetOf()

    @Volatile
    var isClosed = false

    fun addCloseable(closeable: AutoCloseable) {
        if (isClosed) {
            closeQuietly(closeable)
            return
        }
        synchronized(lock) {
            closeables.add(closeable)
        }
    }

    companion object {
        /**
         * A null argument is skipped, and any Exception from the close call is rethrown wrapped in
         * a RuntimeException.
         */
        fun closeQuietly(closeable: AutoCloseable?) {
            if (closeable != null) {
                try {
                    f2_2.t(closeable)
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
        }
    }
}
