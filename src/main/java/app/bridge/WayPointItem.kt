package app.bridge

import org.oscim.core.GeoPoint
import org.oscim.layers.marker.MarkerItem
import org.oscim.layers.marker.MarkerSymbol

/**
 * A marker on the offline map's waypoint layer; [data] is what it shows (a WayPoint, or the
 * point of a temporary marker).
 */
class WayPointItem(val data: Any, point: GeoPoint) : MarkerItem(data, "", "", point) {

    /** The marker's symbol; null draws the layer's default symbol */
    var symbol: MarkerSymbol?
        get() = marker
        set(value) { marker = value }
}
