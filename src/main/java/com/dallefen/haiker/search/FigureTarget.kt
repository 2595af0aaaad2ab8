/*
 * Recent-search target naming a stored figure by id and type; toString labels it Figure.
 */
package com.dallefen.haiker.search

import com.dallefen.haiker.model.AppFigureType

data class FigureTarget(
    val figureId: String,
    val figureType: AppFigureType
) : RecentResult() {
    override fun toString(): String = "Figure(figureId=$figureId, figureType=$figureType)"
}
