/*
 * Lets a coroutine scope act as an AutoCloseable, where closing it cancels the jobs in its
 * context.
 */
package app.closeable

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableScope(override val coroutineContext: CoroutineContext) : AutoCloseable, CoroutineScope {

    override fun close() {
        coroutineContext.cancel(null)
    }
}
