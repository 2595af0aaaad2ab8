package app.tasks

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.Ref

/**
 * Posted when the map is ready: if the map has not reported itself loaded by the time this runs,
 * the loaded actions run anyway, once, so the screen does not wait for a map that never finishes
 * loading (no network, for example). [loaded] is shared with the map's loaded callback, so
 * whichever comes first runs the actions. [kind] and [repeat] are kept as the map screen passes
 * them.
 */
class LoadTimeoutRunnable(
    private val loaded: Ref.BooleanRef,
    private val map: GoogleMap,
    private val onLoaded: () -> Unit,
    val kind: Int,
    val repeat: Boolean
) : Runnable {

    override fun run() {
        if (!loaded.element) {
            loaded.element = true
            // The late loaded callback must not run the actions a second time.
            map.setOnMapLoadedCallback(null)
            onLoaded()
        }
    }
}
