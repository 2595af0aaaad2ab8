package com.dallefen.haiker.creator.models

import org.oscim.layers.PathLayer

/**
 * The line of a track being created or recorded on the offline map; [remove] takes it off the map.
 */
class MfTrackCreatePath(var path: PathLayer?) : FigureDrawable {

    /** The path ends up null, so a repeated call does nothing. */
    override fun remove() {
        path?.let {
            it.clearPath()
            it.map().layers().remove(it)
        }
        path = null
    }
}
