package app.map.controller

import android.location.Location
import com.dallefen.haiker.util.LocationTracker
import com.google.android.gms.maps.LocationSource

/**
 * Feeds the map's my-location layer from the app's [LocationTracker]: while the map listens, each
 * fix the tracker hands on goes to the map's listener. The callback is kept under the
 * controller's tag, so detachGps removes it by the same tag.
 */
class GpsLocationSource(
    private val tracker: LocationTracker,
    private val controller: MapFigureController
) : LocationSource {

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        tracker.addCallback(controller.tag) { location ->
            if (location is Location) {
                listener.onLocationChanged(location)
            }
        }
    }

    override fun deactivate() {
        tracker.removeCallback(controller.tag)
    }
}
