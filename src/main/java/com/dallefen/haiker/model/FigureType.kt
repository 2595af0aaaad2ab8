package com.dallefen.haiker.model

/**
 * The two kinds of figure stored in the Track table. A track needs two points to be a line, an
 * area three to enclose anything.
 */
enum class FigureType(val minRequiredPoints: Int) {
    Track(2),
    Area(3)
}
