package app.map

import app.drawables.AreaPathData
import app.shapes.PolygonLayer
import com.dallefen.haiker.model.Track

/**
 * Keeps the polygon layer used for hit tests together with its drawable data and track.
 */
data class PolygonTrack(
    val layer: PolygonLayer,
    val drawable: AreaPathData,
    val track: Track
)
