package app.map

import app.events.ListCommand
import app.geometry.ViewPosition
import app.mapcore.MapEventListener
import app.mapcore.MapViewport
import org.oscim.core.MercatorProjection
import com.dallefen.haiker.model.MapPoint

/**
 * Forwards map events to the callbacks of the owning [FigureMapController].
 */
internal class MapGestureAdapter(
    private val owner: FigureMapController
) : MapEventListener {

    /**
     * Position events turn normalized y and x into latitude and longitude, in that order. Other
     * events are ignored, and a null callback does nothing.
     */
    override fun onEvent(event: ListCommand, position: ViewPosition) {
        val ctrl = owner
        when (event) {
            MapViewport.positionEvent -> ctrl.onAreaEvent?.invoke(
                MapPoint(
                    MercatorProjection.toLatitude(position.y),
                    MercatorProjection.toLongitude(position.x),
                )
            )
            MapViewport.updateEvent -> ctrl.onReady?.invoke()
        }
    }
}
