package com.dallefen.haiker.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import delegates.FragmentViewBindingDelegate

/**
 * Watches one fragment view lifecycle and drops the binding made from that view when it ends.
 */
class CallbackLifecycleObserver(private val callback: FragmentViewBindingDelegate<*>) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        callback.clear()
    }
}
