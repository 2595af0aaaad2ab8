package app.map

import app.bridge.DotFigure
import app.bridge.ItemLayer
import app.bridge.WayPointSymbol
import com.dallefen.haiker.model.MapPoint
import org.oscim.core.GeoPoint

/**
 * Dot marker data holder. Implements [DotFigure] so that it can be shown on an [ItemLayer].
 */
class MapDotFigure(
    val dotId: String,
    var mapPoint: MapPoint,
    val layer: ItemLayer
) : DotFigure {

    var marker: WayPointSymbol? = null

    var visible: Boolean = true

    override fun symbol(): WayPointSymbol? = marker
    override fun position(): GeoPoint = mapPoint.offlineGeoPoint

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
