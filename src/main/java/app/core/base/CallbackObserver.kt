/*
 * A single Observer that branches on kind: normal passes each non-null value to the callback,
 * event unwraps an Event and calls back only for content not yet handled, and any other kind
 * treats the value as a LifecycleOwner and attaches a CallbackLifecycleObserver built from the
 * target. The target is untyped, so a target that does not match its kind fails with a
 * ClassCastException at the cast on the first change.
 */
package app.core.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dallefen.haiker.util.CallbackLifecycleObserver
import delegates.FragmentViewBindingDelegate as LifecycleCallback

const val CALLBACK_KIND_NORMAL = 0
const val CALLBACK_KIND_EVENT = 1

class CallbackObserver(private val target: Any, private val kind: Int) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        when (kind) {
            CALLBACK_KIND_NORMAL -> {
                val callback = target as ((value: Any) -> Unit)
                if (it != null) {
                    callback(it)
                }
            }
            CALLBACK_KIND_EVENT -> {
                val callback = target as ((value: Any) -> Unit)
                if (it != null) {
                    val event = it as Event<*>
                    // The callback runs only when getContentIfNotHandled returns non-null.
                    event.getContentIfNotHandled()?.let { callback(it) }
                }
            }
            else -> {
                val callback = target as LifecycleCallback<*>
                if (it != null) {
                    val owner = it as LifecycleOwner
                    owner.lifecycle.addObserver(CallbackLifecycleObserver(callback))
                }
            }
        }
    }
}
