package com.dallefen.haiker.model

/**
 * A highlighted point marker of a figure being created or edited.
 */
interface SelectedTrackMarker : SelectedFigure {
    val id: String

    fun remove()
}
