/*
 * Finds the figures of a trail whose points repeat those of an earlier figure in the repository's
 * list.
 */
package com.dallefen.haiker.util

import com.dallefen.haiker.model.MapFigure
import logging.Logger2
import com.dallefen.haiker.repository.FiguresRepository

class FigureDeduplicator(val figuresRepository: FiguresRepository) {
    fun getDuplicateFigures(trailId: Int): List<MapFigure>? {
        try {
            val trailFigures: List<MapFigure> = figuresRepository.getFigures(trailId)
            val alreadyAdded = HashSet<Any?>()
            val added: MutableList<MapFigure?> = ArrayList()
            for (tf in trailFigures) {
                // HashSet.add returns false for points already seen, so added keeps the first
                // figure for each distinct points value, and the result is the figures not in
                // added.
                if (alreadyAdded.add(tf.points)) added.add(tf)
            }
            // added is empty only when the trail has no figures, so this returns an empty copy.
            if (added.isEmpty()) return ArrayList(trailFigures)
            var filtered =
                trailFigures.filter { f: MapFigure? -> !added.contains(f) }
            return filtered
        } catch (ex: Exception) {
            // Any exception from the repository or from filtering is logged, and the method
            // returns null instead of a list.
            Logger2.logThrowable(ex)
        }
        return null
    }
}
