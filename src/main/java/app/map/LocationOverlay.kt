package app.map

import android.graphics.Color
import androidx.fragment.app.H_2
import androidx.lifecycle.L_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.v_2
import app.engine.VtmMap
import app.layers.BaseLayer
import app.location.LocationDotLayer
import app.mapcore.LayerList
import app.platform.PlatformInfo
import app.res.ResourceLoader
import app.ui.CallbackDispatcher
import com.dallefen.haiker.R
import com.dallefen.haiker.util.LocationTracker

/**
 * Shows the user's location on the map through a [LocationDotLayer]. Owns a
 * [LocationTracker] that is started and stopped with the activity lifecycle.
 */
class LocationOverlay(
    private val activity: H_2,
    updateIntervalSeconds: Double,
    map: VtmMap
) : BaseLayer(map), v_2 {

    var extraTracker: LocationTracker? = null
    private val logTag = LocationOverlay::class.java.simpleName
    private val locationLayer = LocationDotLayer(map, this, PlatformInfo.scaleFactor())
    val updateCallback = CallbackDispatcher(this, 3)
    private var tracker: LocationTracker? = null

    /**
     * The tracker starts here and again on each ON_START. The layer stays inactive until
     * setActive(true).
     */
    init {
        val newTracker = LocationTracker(activity, updateIntervalSeconds)
        newTracker.addCallback(logTag, updateCallback)
        newTracker.startUpdates(false)
        tracker = newTracker
        renderer = locationLayer
        locationLayer.bearingImage = ResourceLoader.loadImage(activity, R.drawable.bearing)
        locationLayer.circleImage = ResourceLoader.loadImage(activity, R.drawable.marker_circle)
        locationLayer.accentColor = Color.parseColor("#4a89f3")
        setActive(false)
    }

    /**
     * Updates resume on ON_START and stop on ON_STOP.
     */
    @L_2(Lifecycle.Event.ON_START)
    fun onStart() { tracker?.startUpdates(false) }

    @L_2(Lifecycle.Event.ON_STOP)
    fun onStop() { tracker?.stopUpdates() }

    /**
     * Does nothing if the state is unchanged. The layer list is marked dirty only when a container
     * is attached. Deactivating disables the location layer; activating does not re-enable it
     * here.
     */
    fun setActive(active: Boolean) {
        val wasActive = this.enabled
        if (active != wasActive) {
            val changed = wasActive != active
            this.enabled = active
            val layerContainer = container
            if (layerContainer != null && changed) {
                (layerContainer.layers as LayerList).dirty = true
            }
            if (!active) {
                locationLayer.setEnabled(false)
            }
        }
    }

}
