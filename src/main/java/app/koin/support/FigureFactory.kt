package app.koin.support

import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.google.android.gms.maps.model.LatLng
import logging.Logger2

/**
 * Icons and the direction pattern are built on first use through LazyInitializer kinds 2 to 9.
 */
object FigureFactory {
    val defaultIcon       = lazy(LazyInitializer(2))
    val pathIcon          = lazy(LazyInitializer(3))
    val trackPointIcon    = lazy(LazyInitializer(4))
    val markerIcon        = lazy(LazyInitializer(5))
    val startIcon         = lazy(LazyInitializer(6))
    val endIcon           = lazy(LazyInitializer(7))
    val wayPointIcon      = lazy(LazyInitializer(8))
    val patternStyle      = lazy(LazyInitializer(9))

    fun createPolyline(figure: Track, width: Int): t3.l_2 {
        val points = figure.points.map { it.geoPoint }
        val renderColor = figure.renderColor
        // For example, 0x40FF0000 becomes 0xFFFF0000, while r keeps the original alpha.
        val color = renderColor or 0xFF000000.toInt() // Ensure full opacity
        return t3.l_2().apply {
            points.forEach { a.add(it) }
            d = width
            r = renderColor
            g = color
        }
    }

    /**
     * With showDirection, a direction pattern in the route colour is added.
     */
    fun createPointRoute(color: Int, points : List<MapPoint>, showDirection: Boolean): t3.n_2 {
        return t3.n_2().apply {
            d(points.map { it.geoPoint })
            d = color
            if (showDirection) {
                D.add(
                    t3.q(
                        t3.p_2(0.0f, color, color, false, patternStyle.value as t3.o_2)
                    )
                )
            }
        }
    }

    fun createTrackRoute(figure: Track, showStart: Boolean, showDirection : Boolean, strokeWidth : Int): t3.n_2 {
        val points = figure.points.map { it.geoPoint }

        return t3.n_2().apply {
            d(points)
            c = strokeWidth
            d = figure.renderColor
            // Start and end markers are set only when showStart is true.
            if (showStart) {
                x = t3.e_2(startIcon.value as t3.b_2)
                y = t3.e_2(endIcon.value as t3.b_2)
            }
            if(showDirection) {
                val color = figure.renderColor
                D.add(t3.q(t3.p_2(0.0f, color, color, false, patternStyle.value as t3.o_2)))
            }
        }
    }

    fun getDefaultIcon(): t3.b_2 {
        return defaultIcon.value as t3.b_2
    }

    fun createTrackPointMarker(point: LatLng): t3.i_2 {
        return  t3.i_2().apply {
            F = 1.0f
            a = point
            g = trackPointIcon.value as t3.b_2
            w = true
            d = "TRACKPOINT"
            r = 0.5f
            v = 0.5f
        }
    }

    fun getWayPointIcon(waypoint: WayPoint): t3.b_2 {
        return try {
            // An empty icon name uses the default icon. Any exception while loading is logged and
            // also falls back to the default, so a bad icon does not propagate to the caller.
            if(waypoint.icon.isEmpty()) {
                getDefaultIcon()
            }
            else {
                IconCache.loadIcon(waypoint.icon, waypoint.name, false)
            }
        }
        catch(ex: Exception) {
            Logger2.d(ex)
            getDefaultIcon()
        }

    }
}
