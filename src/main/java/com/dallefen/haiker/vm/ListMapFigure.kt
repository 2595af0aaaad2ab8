/*
 * Pairs a MapFigure with meta, ascent and descent text (empty by default) and an optional
 * start/stop time, and is Serializable.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure
import java.io.Serializable

data class ListMapFigure(
    val mapFigure: MapFigure,
    val meta: String = "",
    val ascent: String = "",
    val descent: String = "",
    val startStopTime: String? = null
) : Serializable
