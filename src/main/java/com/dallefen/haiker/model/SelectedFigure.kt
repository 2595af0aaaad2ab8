package com.dallefen.haiker.model

/**
 * A figure highlighted on the map.
 */
interface SelectedFigure {
    fun select()

    fun unselect()
}
