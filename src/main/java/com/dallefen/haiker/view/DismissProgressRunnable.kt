/*
 * Runnable bound to a MapFragment and a tag: it hides the map item for that tag, calls f(true,
 * false) on a BaseActivity's viewState when supportFragmentManager.I is false, logs the dismissal,
 * then calls maybeRequestReview.
 */
package com.dallefen.haiker.view

import android.util.Log
import app.core.base.BaseActivity
import app.util2.FontCompatCallback

class DismissProgressRunnable(
    val mapFragment: MapFragment,
    val tag: String
) : Runnable {
    override fun run() {
        // Returns early when the fragment is detached or has no view, because requireActivity at
        // the end would otherwise throw.
        if (!mapFragment.isAdded || mapFragment.view == null) return

        mapFragment.mapController?.showItem(tag, false)

        if (mapFragment.activity is BaseActivity) {
            val baseActivity = mapFragment.activity as BaseActivity
            if (baseActivity.viewState != null && !baseActivity.supportFragmentManager.I) {
                val viewState = baseActivity.viewState
                if (viewState != null) {
                    viewState.f(true, false)
                }
                Log.i(baseActivity.tag, "Progress dialog dismissed")
            }
        }

        FontCompatCallback.maybeRequestReview(mapFragment.requireActivity())
    }
}
