/*
 * Draws the device position as a dot with a bearing arrow on a VTM map. The position comes from a
 * LocationTracker that the overlay creates, registers updateCallback with and starts while it is
 * being constructed. Each fix goes through showLocation, which projects it, moves the renderer and
 * turns the layer on. setActive is the one place that changes visibility and refreshes the map's
 * layer list. The ON_STOP and ON_START callbacks pause and resume the tracker once the overlay
 * observes a lifecycle.
 */
package app.map

import android.graphics.Color
import androidx.fragment.app.FragmentActivity as H_2
import androidx.lifecycle.OnLifecycleEvent as L_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver as v_2
import org.oscim.map.Map as VtmMap
import org.oscim.layers.Layer as BaseLayer
import org.oscim.renderer.LocationTextureRenderer as LocationDotLayer
import org.oscim.map.Layers as LayerList
import org.oscim.backend.CanvasAdapter as PlatformInfo
import org.oscim.android.canvas.AndroidGraphics as ResourceLoader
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

    // What the map controller reaches on the overlay when another tracker feeds it
    val TAG: String get() = logTag
    val context: H_2 get() = activity
    val locationListener: CallbackDispatcher get() = updateCallback
    var ownTracker: LocationTracker? by this::tracker
    /**
     * Reads and writes extraTracker, which this class only stores and exposes.
     */
    var externalTracker: LocationTracker? by this::extraTracker
    private val logTag = LocationOverlay::class.java.simpleName
    private val locationLayer = LocationDotLayer(map, this, PlatformInfo.getScale())
    val updateCallback = CallbackDispatcher(this, 3)
    /**
     * This must stay above the init block. Initializers run in text order, so a null assignment
     * placed after init would wipe out the tracker that init just stored.
     */
    private var tracker: LocationTracker? = null

    init {
        val newTracker = LocationTracker(activity, updateIntervalSeconds)
        newTracker.addCallback(logTag, updateCallback)
        newTracker.startUpdates(false)
        tracker = newTracker
        // Handing locationLayer over as mRenderer is what makes BaseLayer draw the dot.
        mRenderer = locationLayer
        locationLayer.setBitmapArrow(ResourceLoader.drawableToBitmap(activity.resources, R.drawable.bearing))
        locationLayer.setBitmapMarker(ResourceLoader.drawableToBitmap(activity.resources, R.drawable.marker_circle))
        locationLayer.setColor(Color.parseColor("#4a89f3"))
        // setActive acts only when the state changes, so the dot stays hidden until showLocation
        // switches it on.
        setActive(false)
    }

    /**
     * Only fires once the overlay has been added as an observer of a Lifecycle.
     */
    @L_2(Lifecycle.Event.ON_START)
    fun onStart() { tracker?.startUpdates(false) }

    @L_2(Lifecycle.Event.ON_STOP)
    fun onStop() { tracker?.stopUpdates() }

    /**
     * With active true on a disabled layer, this enables it and refreshes the layer list. With
     * false on an enabled layer, it also stops the dot's animation. A repeated value does nothing.
     */
    fun setActive(active: Boolean) {
        val wasActive = this.isEnabled
        if (active != wasActive) {
            val changed = wasActive != active
            this.isEnabled = active
            val layerContainer = mMap
            if (layerContainer != null && changed) {
                (layerContainer.layers() as LayerList).updateLayers()
            }
            if (!active) {
                locationLayer.animate(false)
            }
        }
    }

    /** A fix from the tracker: the dot moves there, turned to the bearing, and shows. */
    fun showLocation(location: android.location.Location) {
        // MercatorProjection gives x and y as fractions of the world between 0 and 1, the space
        // the renderer works in.
        locationLayer.setLocation(
            org.oscim.core.MercatorProjection.longitudeToX(location.longitude),
            org.oscim.core.MercatorProjection.latitudeToY(location.latitude),
            location.bearing.toDouble()
        )
        setActive(true)
        mMap.updateMap(true)
    }
}
