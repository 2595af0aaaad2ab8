package app.map.controller

import com.dallefen.haiker.creator.models.DistanceMarkersRenderer
import com.dallefen.haiker.util.UnitFormatter

/**
 * Lazy values of [MapFigureController]; kind 0 builds the distance markers renderer, which labels
 * the segments of the figure being drawn in the units of the settings; with the settings' distance
 * markers option off there is none (the controller's callers take a null renderer).
 */
class CreatorFactory(private val controller: MapFigureController, private val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> if (controller.preferences.showDistanceMarkers) DistanceMarkersRenderer(controller.googleMap, UnitFormatter(controller.preferences)) else null
            else -> throw IllegalArgumentException("No value of kind $kind")
        }
    }
}
