package com.dallefen.haiker.view

import kotlin.jvm.internal.Ref
import logging.Logger2 as Logger
import app.map.callback.d_2
import tasks.DelayedLayoutRunnable

class MapLoadedCallback(
    val loaded: Ref.BooleanRef, 
    val fragment: MapFragment,
    val timeoutRunnable: DelayedLayoutRunnable,
    val onLoaded: MapLoadedAction
) : d_2 {
    override fun b() {
        Logger.log("MapFragment", "OnMapLoaded Callback activated")
        loaded.element = true
        // The timeout is cancelled before onLoaded runs, so the timeout path cannot also fire
        // afterwards.
        fragment.mapLoadHandler.removeCallbacks(timeoutRunnable)
        onLoaded.invoke()
    }
}
