package app.map

import app.engine.VtmMap
import app.geomath.LineMath
import app.gestures.GestureCallback
import app.gestures.GestureType
import app.gestures.LongPressGesture
import app.layers.BaseLayer
import app.motion.MotionInfo
import app.platform.PlatformInfo
import com.dallefen.haiker.model.MapPoint
import org.oscim.core.GeoPoint
import kotlin.math.max

/**
 * Handles long-press gestures on the map surface. With [figureMode] 1 it selects the
 * track or area figure under the touch point, or else reports the pressed map point;
 * in any other mode it forwards the pressed point as a point selection.
 */
internal class TapGestureHandler(
    private val owner: FigureMapController,
    map: VtmMap,
    private val figureMode: Int
) : BaseLayer(map), GestureCallback {

    /**
     * Gestures other than a long press return false, so other handlers still see them.
     */
    override fun onGesture(gesture: GestureType, motion: MotionInfo): Boolean {
        if (figureMode != 1) {
            // Forward the long press as point selection
            val ctrl = owner
            if (gesture !is LongPressGesture) return false
            // Whether a selection was cleared is passed on to the callback.
            val cleared = ctrl.clearSelection()
            val geo = map.viewport.fromScreenPoint(motion.event.x, motion.event.y)
            ctrl.onPointSelected?.invoke(MapPoint(geo.latitude, geo.longitude), cleared)
            return true
        }

        // Find the pressed track or area
        if (gesture !is LongPressGesture) return false
        owner.clearSelection()
        // The first track in trackFigures with any segment in reach wins, so list order decides
        // overlaps.
        val hitTrack = owner.trackFigures.firstOrNull pathLayer@{ pt ->
            val pathLayer = pt.pathLayer
            val x = motion.event.x
            val y = motion.event.y
            var found = false
            // The layer is locked while its points are read and startPoint/endPoint are reused as
            // scratch.
            synchronized(pathLayer) {
                // Hit distance is 10 scaled pixels, or the stroke width if wider. At scale 2.0
                // that is 20 px, and a stroke of 30 makes it 30.
                val threshold = max(PlatformInfo.scaleFactor() * 10.0f, pathLayer.style.strokeWidth)
                // One pass per segment. A track with fewer than two points has none and is never
                // hit.
                for (i in 0..<pathLayer.points.size - 1) {
                    val p0 = pathLayer.map.viewport
                    val r = pathLayer.points
                    // Only the first segment projects its start point. Later ones copy the
                    // previous end, so each point is projected once.
                    if (i == 0) {
                        p0.toScreenPoint(
                            r[i] as GeoPoint,
                            false,
                            pathLayer.startPoint
                        )
                    } else {
                        val w = pathLayer.startPoint
                        val x0 = pathLayer.endPoint
                        w.x = x0.x
                        w.y = x0.y
                    }
                    pathLayer.map.viewport.toScreenPoint(
                        pathLayer.points[i + 1] as GeoPoint,
                        false,
                        pathLayer.endPoint
                    )
                    val dist = LineMath.distanceToSegment(
                        pathLayer.startPoint.x, pathLayer.startPoint.y,
                        pathLayer.endPoint.x, pathLayer.endPoint.y,
                        x, y
                    )
                    if (dist <= threshold) {
                        found = true
                        break
                    }
                }
            }
            if (found) return@pathLayer true
            false
        }
        if (hitTrack != null) {
            owner.selectTrack(hitTrack.pathLayer, hitTrack.track, false)
            return true
        }

        // Check areas
        val hitArea = owner.areaFigures.firstOrNull { pd ->
            pd.layer.contains(motion.event.x, motion.event.y)
        }
        if (hitArea != null) {
            owner.selectArea(hitArea, false)
        } else {
            // Nothing hit — fire generic map click
            val ctrl = owner
            val geo = map.viewport.fromScreenPoint(motion.event.x, motion.event.y)
            ctrl.onMapEvent?.invoke(MapPoint(geo.latitude, geo.longitude))
        }
        // A long press in this mode is always consumed, hit or not.
        return true
    }

}
