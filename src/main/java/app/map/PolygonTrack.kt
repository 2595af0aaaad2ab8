/*
 * Pairs a track with the vector layer and polygon drawable that show it.
 */
package app.map

import org.oscim.layers.vector.geometries.PolygonDrawable as AreaPathData
import org.oscim.layers.vector.VectorLayer as PolygonLayer
import com.dallefen.haiker.model.Track

data class PolygonTrack(
    val layer: PolygonLayer,
    val polygon: AreaPathData,
    val track: Track
)
