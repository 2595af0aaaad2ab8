/*
 * Turns VTM map update events into the controller's callbacks. A position change reports the new
 * view centre as a MapPoint, a move signals readiness, and any other event is dropped.
 */
package app.map

import org.oscim.event.Event as ListCommand
import org.oscim.core.MapPosition as ViewPosition
import org.oscim.map.Map.UpdateListener as MapEventListener
import org.oscim.map.Map as MapViewport
import org.oscim.core.MercatorProjection
import com.dallefen.haiker.model.MapPoint

/**
 * Forwards map events to the callbacks of the owning [FigureMapController].
 */
internal class MapGestureAdapter(
    private val owner: FigureMapController
) : MapEventListener {

    override fun onMapEvent(event: ListCommand, position: ViewPosition) {
        val ctrl = owner
        when (event) {
            // position.x and position.y are Mercator fractions converted back to degrees. Latitude
            // goes first in MapPoint, and nothing happens when no callback is set.
            MapViewport.POSITION_EVENT -> ctrl.onAreaEvent?.invoke(
                MapPoint(
                    MercatorProjection.toLatitude(position.y),
                    MercatorProjection.toLongitude(position.x),
                )
            )
            MapViewport.MOVE_EVENT -> ctrl.onReady?.invoke()
        }
    }
}
