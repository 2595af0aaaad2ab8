/*
 * Builds Google Maps option objects (polygons, polylines and markers) for tracks, routes and way
 * points. Shared icons and the direction stamp come from lazy values. Each one is created by a
 * LazyInitializer of a fixed kind on the first read of value, so a bitmap descriptor is built only
 * when a figure first needs it. The values are typed Any? and cast at each use. Way point icons
 * come from IconCache, with the default icon as fallback.
 */
package app.koin.support

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CustomCap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.StampStyle
import com.google.android.gms.maps.model.StrokeStyle
import com.google.android.gms.maps.model.StyleSpan
import logging.Logger2

object FigureFactory {
    /**
     * Each lazy uses Kotlin's default synchronized mode, so its value is built at most once even
     * with concurrent first reads.
     */
    val defaultIcon       = lazy(LazyInitializer(2))
    val pathIcon          = lazy(LazyInitializer(3))
    val trackPointIcon    = lazy(LazyInitializer(4))
    val markerIcon        = lazy(LazyInitializer(5))
    val startIcon         = lazy(LazyInitializer(6))
    val endIcon           = lazy(LazyInitializer(7))
    val wayPointIcon      = lazy(LazyInitializer(8))
    /**
     * The direction stamp is a texture built from wayPointIcon, so its first read also creates
     * that icon.
     */
    val patternStyle      = lazy(LazyInitializer(9))

    fun createPolyline(figure: Track, width: Int): PolygonOptions {
        val points = figure.points.map { it.geoPoint }
        val renderColor = figure.renderColor
        // For example, 0x4000FF00 becomes 0xFF00FF00: the outline is opaque while the fill keeps
        // renderColor's own alpha.
        val color = renderColor or 0xFF000000.toInt() // Ensure full opacity
        return PolygonOptions().apply {
            points.forEach { add(it) }
            strokeWidth(width.toFloat())
            fillColor(renderColor)
            strokeColor(color)
        }
    }

    fun createPointRoute(color: Int, points : List<MapPoint>, showDirection: Boolean): PolylineOptions {
        return PolylineOptions().apply {
            addAll(points.map { it.geoPoint })
            color(color)
            // Direction is shown by adding one stamped StyleSpan in the line's colour.
            if (showDirection) {
                addSpan(
                    StyleSpan(
                        StrokeStyle.colorBuilder(color).stamp(patternStyle.value as StampStyle).build()
                    )
                )
            }
        }
    }

    fun createTrackRoute(figure: Track, showStart: Boolean, showDirection : Boolean, strokeWidth : Int): PolylineOptions {
        val points = figure.points.map { it.geoPoint }

        return PolylineOptions().apply {
            addAll(points)
            width(strokeWidth.toFloat())
            color(figure.renderColor)
            // One flag controls both caps, so start and end icons appear together or not at all.
            if (showStart) {
                startCap(CustomCap(startIcon.value as BitmapDescriptor))
                endCap(CustomCap(endIcon.value as BitmapDescriptor))
            }
            // This uses the same stamp as createPointRoute, coloured with the track's render
            // colour.
            if(showDirection) {
                val color = figure.renderColor
                addSpan(StyleSpan(StrokeStyle.colorBuilder(color).stamp(patternStyle.value as StampStyle).build()))
            }
        }
    }

    fun getDefaultIcon(): BitmapDescriptor {
        return defaultIcon.value as BitmapDescriptor
    }

    fun createTrackPointMarker(point: LatLng): MarkerOptions {
        return  MarkerOptions().apply {
            alpha(1.0f)
            position(point)
            icon(trackPointIcon.value as BitmapDescriptor)
            // The marker lies flat and is anchored at its centre, so the icon sits over the
            // coordinate. Every marker gets the fixed title TRACKPOINT.
            flat(true)
            title("TRACKPOINT")
            anchor(0.5f, 0.5f)
        }
    }

    /**
     * An empty icon name gives the default icon. Otherwise the non-highlighted icon comes from
     * IconCache, and any exception there is logged and also falls back to the default.
     */
    fun getWayPointIcon(waypoint: WayPoint): BitmapDescriptor {
        return try {
            if(waypoint.icon.isEmpty()) {
                getDefaultIcon()
            }
            else {
                IconCache.loadIcon(waypoint.icon, waypoint.name, false)
            }
        }
        catch(ex: Exception) {
            Logger2.log(ex)
            getDefaultIcon()
        }

    }
}
