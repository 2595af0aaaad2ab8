/*
 * Pairs a drawn VTM path layer with the track it shows.
 */
package app.map

import org.oscim.layers.PathLayer
import com.dallefen.haiker.model.Track

data class PathTrack(
    val pathLayer: PathLayer,
    val track: Track
)
