package app.map

import org.oscim.map.Map as VtmMap
import org.oscim.event.GestureListener as GestureCallback
import org.oscim.event.Gesture as GestureType
import org.oscim.layers.Layer as BaseLayer
import org.oscim.event.MotionEvent as MotionInfo
import com.dallefen.haiker.model.MapPoint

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
            if (gesture != GestureType.LONG_PRESS) return false
            // Whether a selection was cleared is passed on to the callback.
            val cleared = ctrl.clearSelection()
            val geo = mMap.viewport().fromScreenPoint(motion.x, motion.y)
            ctrl.onPointSelected?.invoke(MapPoint(geo.latitude, geo.longitude), cleared)
            return true
        }

        // Find the pressed track or area
        if (gesture != GestureType.LONG_PRESS) return false
        owner.clearSelection()
        // The first track in trackFigures with any segment in reach wins, so list order decides
        // overlaps.
        val hitTrack = owner.trackFigures.firstOrNull pathLayer@{ pt ->
            // Hit distance is 10 scaled pixels, or the stroke width if wider, from any segment
            // (PathLayer.contains). A track with fewer than two points is never hit.
            val found = pt.pathLayer.contains(motion.x, motion.y)
            if (found) return@pathLayer true
            false
        }
        if (hitTrack != null) {
            owner.selectTrack(hitTrack.pathLayer, hitTrack.track, false)
            return true
        }

        // Check areas
        val hitArea = owner.areaFigures.firstOrNull { pd ->
            pd.layer.contains(motion.x, motion.y)
        }
        if (hitArea != null) {
            owner.selectArea(hitArea, false)
        } else {
            // Nothing hit — fire generic map click
            val ctrl = owner
            val geo = mMap.viewport().fromScreenPoint(motion.x, motion.y)
            ctrl.onMapEvent?.invoke(MapPoint(geo.latitude, geo.longitude))
        }
        // A long press in this mode is always consumed, hit or not.
        return true
    }

}
