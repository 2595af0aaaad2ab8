package app.map.controller

import com.dallefen.haiker.creator.models.DistanceMarkersRenderer
import com.dallefen.haiker.util.UnitFormatter

/**
 * Lazy values of [MapFigureController]; kind 0 builds the distance markers renderer, which labels
 * the segments of the figure being drawn in the units of the settings.
 */
class CreatorFactory(private val controller: MapFigureController, private val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> DistanceMarkersRenderer(controller.googleMap, UnitFormatter(controller.preferences))
            else -> throw IllegalArgumentException("No value of kind $kind")
        }
    }
}
