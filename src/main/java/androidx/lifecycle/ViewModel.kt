package androidx.lifecycle

import java.io.Closeable

abstract class ViewModel {
    private val impl: q0.b_2? = q0.b_2()

    open fun onCleared() {}

    /** Adds @param closeable which will be closed when this ViewModel is cleared.  */
    @Deprecated(message = "Use addCloseable(AutoCloseable) instead")
    open fun addCloseable(closeable: Closeable) {
        impl?.a(closeable)
    }

    /** Adds @param closeable which will be closed when this ViewModel is cleared.  */
    fun addCloseable(key: String, closeable: AutoCloseable) {
        if (impl == null) {
            return
        }
        if (impl.d) {
            // This is just for the best attempt. We still have a race
            // when onCleared call could happen after we checked our lock.
            q0.b_2.b(closeable)
            return
        }
        // The put runs under impl.a. Whatever the key held before goes to q0.b_2.b at once, so
        // each key keeps only its latest closeable.
        val oldCloseable = synchronized(impl.a) { impl.b.put(key, closeable) as AutoCloseable? }
        q0.b_2.b(oldCloseable)
    }

    /** Adds @param closeable which will be closed when this ViewModel is cleared.  */
    open fun addCloseable(closeable: AutoCloseable) {
        impl?.a(closeable)
    }

    internal fun clear() {
        // impl.d is set before the lock is taken, so a repeated clear() skips the closing loops.
        if (impl != null && !impl.d) {
            impl.d = true
            synchronized(impl.a) {
                for (value in impl.b.values) {
                    q0.b_2.b(value as AutoCloseable?)
                }
                for (_closeable in impl.c) {
                    q0.b_2.b(_closeable as AutoCloseable?)
                }
                // Only c is emptied. Keyed entries stay in b, so getCloseable still returns them
                // after clear.
                impl.c.clear()
            }
        }
        // Runs on every clear() call, including repeated ones.
        onCleared()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : AutoCloseable> getCloseable(key: String): T? {
        if (impl == null) {
            return null
        }
        return synchronized(impl.a) { impl.b[key] } as T?
    }
}
