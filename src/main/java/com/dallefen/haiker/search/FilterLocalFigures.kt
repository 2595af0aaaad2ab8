/*
 * Appends figures from lastResult whose name or description contains the query, ignoring case, to
 * the caller's list; nothing is added when lastResult is null.
 */
package com.dallefen.haiker.search

import com.dallefen.haiker.search.FigureResult

internal fun SearchViewModel.filterLocalFigures(
    query: String,
    results: MutableList<SearchResult>
) {
    val currentFigures = lastResult ?: return
    val lowercaseQuery = query.lowercase()

    currentFigures.forEach { figure ->
        when {
            // Checked first, so a figure matching both name and description is added once, tagged
            // NAME.
            figure.figureName.lowercase().contains(lowercaseQuery) -> {
                results.add(FigureResult(figure, FigureResult.MatchType.NAME))
            }
            figure.figureDescription.isNotEmpty() &&
            figure.figureDescription.lowercase().contains(lowercaseQuery) -> {
                results.add(FigureResult(figure, FigureResult.MatchType.DESCRIPTION))
            }
        }
    }
}
