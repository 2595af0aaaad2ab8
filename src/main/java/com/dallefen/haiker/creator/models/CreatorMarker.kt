package com.dallefen.haiker.creator.models

import com.dallefen.haiker.model.MapPoint

/**
 * A point marker shown while a figure is drawn, on whichever map draws it.
 */
interface CreatorMarker {
    fun setPosition(mapPoint: MapPoint)

    fun getId(): String

    fun remove()

    fun setVisible(visible: Boolean)
}
