/*
 * Flags the map as loaded in the shared BooleanRef, cancels the pending load-timeout runnable on
 * the fragment's mapLoadHandler, and then runs the onLoaded action, in that order.
 */
package com.dallefen.haiker.view

import kotlin.jvm.internal.Ref
import logging.Logger2 as Logger
import app.tasks.LoadTimeoutRunnable
import com.google.android.gms.maps.GoogleMap

class MapLoadedCallback(
    val loaded: Ref.BooleanRef, 
    val fragment: MapFragment,
    val timeoutRunnable: LoadTimeoutRunnable,
    val onLoaded: DeferredViewAction
) : GoogleMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        Logger.log("MapFragment", "OnMapLoaded Callback activated")
        loaded.element = true
        fragment.mapLoadHandler.removeCallbacks(timeoutRunnable)
        onLoaded.invoke()
    }
}
