package app.map

import org.oscim.layers.marker.ItemizedLayer
import org.oscim.layers.marker.MarkerInterface
import org.oscim.layers.marker.MarkerSymbol
import com.dallefen.haiker.model.MapPoint
import org.oscim.core.GeoPoint

/**
 * Dot marker data holder. Implements [DotFigure] so that it can be shown on an [ItemLayer].
 */
class MapDotFigure(
    val dotId: String,
    var mapPoint: MapPoint,
    val layer: ItemizedLayer
) : MarkerInterface {

    // Kept apart from getMarker() of MarkerInterface on the JVM.
    @get:JvmName("getMarkerSymbol")
    @set:JvmName("setMarkerSymbol")
    var marker: MarkerSymbol? = null

    var visible: Boolean = true

    override fun getMarker(): MarkerSymbol? = marker
    override fun getPoint(): GeoPoint = mapPoint.offlineGeoPoint

    /**
     * Identity rests only on dotId, so moving the point or changing the marker keeps the figure
     * equal in sets. Subclass instances never equal this class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MapDotFigure
        return dotId == other.dotId
    }

    override fun hashCode(): Int = dotId.hashCode()

    override fun toString(): String =
        "MfFigureDot(id=$dotId, mapPoint=$mapPoint, title=null, snippet=null, markerIcon=$marker, layer=$layer)"
}
