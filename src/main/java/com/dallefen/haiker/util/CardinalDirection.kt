package com.dallefen.haiker.util

/**
 * The axis a degree value lies on, with the letters for its positive and negative side.
 */
enum class CardinalDirection(val positive: String, val negative: String) {
    Latitude("N", "S"),
    Longitude("E", "W");

    /** The letter for a signed value; zero counts as positive. */
    fun letterFor(value: Double): String = if (value < 0.0) negative else positive
}
