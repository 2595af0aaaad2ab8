package overlay

import android.content.Context
import cache.MapCache
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.tiles.CachedTileProvider
import com.dallefen.haiker.tiles.CustomOnlineMapType
import com.dallefen.haiker.tiles.CustomUrlTileProvider
import com.dallefen.haiker.tiles.GoogleMapType
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.tiles.PredefinedOnlineMapType
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import java.io.File

/**
 * One figure on the small map of a figures list row (MapFigureViewHolder): the map is shown in the
 * chosen map type (a Google type, or an online map's tiles through the tile cache) and the figure
 * as a marker (waypoint), a line (track) or a polygon (area), with the camera on it.
 */
class FigureOverlay(
    val context: Context, val googleMap: GoogleMap, val mapType: MapType, val preferences: Preferences
) {
    /** The online map's tile provider; the adapter cleans it up when the row is recycled. */
    var autoMetadata: CachedTileProvider? = null
    var waypointMarker: Marker? = null
    var trackMarker: Polyline? = null
    var areaMarker: Polygon? = null

    init {
        val url = when (mapType) {
            is PredefinedOnlineMapType -> mapType.url
            is CustomOnlineMapType -> mapType.url
            else -> null
        }
        if (mapType is GoogleMapType) {
            googleMap.mapType = mapType.googleMapId
        } else if (url != null) {
            googleMap.mapType = GoogleMap.MAP_TYPE_NONE
            val cache = MapCache(mapType.name, File(File(context.cacheDir, "tiles"), mapType.name), preferences.onlineMapCacheTtl)
            val provider = CachedTileProvider(context, CustomUrlTileProvider(url), cache, false)
            autoMetadata = provider
            googleMap.addTileOverlay(TileOverlayOptions().tileProvider(provider))
        }
    }

    /**
     * Replaces the shown figure with [figure]; with [moveCamera] the camera fits it.
     */
    fun showFigure(figure: MapFigure, moveCamera: Boolean) {
        waypointMarker?.remove()
        trackMarker?.remove()
        areaMarker?.remove()
        waypointMarker = null
        trackMarker = null
        areaMarker = null
        val points = figure.points.map { it.geoPoint }
        when (figure) {
            is WayPoint -> waypointMarker = googleMap.addMarker(
                MarkerOptions().position(figure.coordinate.geoPoint).title(figure.name)
            )
            is Track -> if (figure.type == FigureType.Area) {
                if (points.isNotEmpty()) {
                    areaMarker = googleMap.addPolygon(
                        PolygonOptions().addAll(points).strokeColor(figure.color).fillColor(figure.renderColor)
                    )
                }
            } else {
                trackMarker = googleMap.addPolyline(PolylineOptions().addAll(points).color(figure.renderColor))
            }
        }
        if (!moveCamera) return
        if (figure is WayPoint) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(figure.coordinate.geoPoint, 14f))
        } else if (points.size > 1) {
            val bounds = LatLngBounds.Builder().apply { points.forEach { include(it) } }.build()
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300, 200, 16))
        } else if (points.size == 1) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points[0], 14f))
        }
    }
}
