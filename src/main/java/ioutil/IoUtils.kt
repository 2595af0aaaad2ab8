package ioutil

import java.io.Closeable

/**
 * Closing streams where a failure to close changes nothing for the caller.
 */
object IoUtils {

    /** Closes the stream, ignoring a null one and any exception closing throws. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (_: Exception) {
        }
    }
}
