package app.ui

import com.dallefen.haiker.model.MapPoint

/**
 * One-argument callbacks of several callers; [kind] picks the callback and [target] is what it
 * works on. Kind 6 reads one line of the GPS recording cache into the point list [target].
 */
class CallbackDispatcher(private val target: Any, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            // The icon tapped in ChangeIconDialog's grid, handed to the dialog's selection.
            0 -> @Suppress("UNCHECKED_CAST") (target as (String) -> Unit).invoke(p1 as String)
            6 -> {
                // Lines that do not hold a point are skipped.
                @Suppress("UNCHECKED_CAST")
                val points = target as MutableList<MapPoint>
                MapPoint.parseMapPoint(p1 as String?)?.let { points.add(it) }
            }
            // A location fix for the offline map's location overlay.
            3 -> (target as app.map.LocationOverlay).showLocation(p1 as android.location.Location)
            else -> throw IllegalArgumentException("No callback of kind $kind")
        }
    }
}
