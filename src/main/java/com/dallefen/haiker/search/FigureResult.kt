/*
 * Wraps a map figure as a search result, tagged with one of two match types.
 */
package com.dallefen.haiker.search

import com.dallefen.haiker.model.MapFigure

data class FigureResult(
    val figure: MapFigure,
    val matchType: MatchType
) : SearchResult() {
    enum class MatchType {
        NAME,
        DESCRIPTION
    }
}
