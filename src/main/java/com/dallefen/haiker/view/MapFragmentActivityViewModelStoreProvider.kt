/*
 * Hands back the fragment's host activity as the ViewModelStoreOwner, so view models resolved
 * through it are kept at activity scope.
 */
package com.dallefen.haiker.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

internal class MapFragmentActivityViewModelStoreProvider(
    private val fragment: Fragment
) : Function0<ViewModelStoreOwner> {
    operator override fun invoke(): ViewModelStoreOwner {
        val activity = fragment.activity
        // Activity is null before attach and after detach, so calling this outside that window
        // throws.
        if (activity == null) {
            throw TypeCastException("null cannot be cast to non-null type android.arch.lifecycle.ViewModelStoreOwner")
        } else {
            return activity
        }
    }
}
