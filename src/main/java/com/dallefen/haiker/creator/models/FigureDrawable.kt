package com.dallefen.haiker.creator.models

/**
 * The line or shape drawn on the map for a figure being created.
 */
fun interface FigureDrawable {
    fun remove()
}
