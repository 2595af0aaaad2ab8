package app.map

import app.engine.VtmMap
import app.geomath.LineMath
import app.gestures.GestureCallback
import app.gestures.GestureType
import app.gestures.LongPressGesture
import app.layers.BaseLayer
import app.motion.MotionInfo
import app.platform.PlatformInfo

/**
 * Code of TapGestureHandler that the build leaves out: roles and branches that nothing in the app creates
 * (copies of library internals, or bodies the app has under other names). Not compiled; see README.
 */
private object TapGestureHandlerLibraryRoles {
    // ---
            if (gesture !is LongPressGesture) return false
            // Whether a selection was cleared is passed on to the callback.
            val cleared = ctrl.clearSelection()
            val geo = map.viewport.fromScreenPoint(motion.event.x, motion.event.y)
    // ---
        if (gesture !is LongPressGesture) return false
    // ---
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
    // ---
            pd.layer.contains(motion.event.x, motion.event.y)
    // ---
            val geo = map.viewport.fromScreenPoint(motion.event.x, motion.event.y)
}
