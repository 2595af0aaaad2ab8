/*
 * Handles clicks on one search-list row, built either for a live SearchResult or for a stored
 * RecentSearch. A live result goes straight to the adapter's onResultClick. A recent search is
 * rebuilt into a CoordinateTarget or FigureTarget and passed to the adapter's onRecentClick
 * callback.
 */
package com.dallefen.haiker.search

import android.view.View

import com.dallefen.haiker.db.model.RecentSearch
import com.dallefen.haiker.model.MapPoint

class SearchClickListener : View.OnClickListener {
    private val target: Any
    /**
     * 0 marks a SearchResult target and 1 a RecentSearch. The value is set by the constructor used
     * and read in onClick to choose the cast.
     */
    private val kind: Int
    private val handlers: SearchResultsAdapter

    constructor(handlers: SearchResultsAdapter, result: SearchResult) {
        this.handlers = handlers
        this.target = result
        this.kind = 0
    }

    constructor(recentSearch: RecentSearch, handlers: SearchResultsAdapter) {
        this.handlers = handlers
        this.target = recentSearch
        this.kind = 1
    }
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                handlers.onResultClick(target as SearchResult)
            }
            1 -> {
                val search = target as RecentSearch
                val callback = handlers.onRecentClick

                when (search.type) {
                    // Places and coordinates both reopen as a CoordinateTarget at the stored
                    // point, and a null description becomes an empty string.
                    RecentSearch.Type.PLACE, RecentSearch.Type.COORDINATE -> {
                        val latitude = search.latitude
                        val longitude = search.longitude
                        // A row without a saved location is ignored. For example, a place saved
                        // with a null mapPoint produces no callback.
                        if (latitude != null && longitude != null) {
                            callback(
                                CoordinateTarget(
                                    point = MapPoint(latitude, longitude),
                                    name = search.name,
                                    description = search.description ?: ""
                                )
                            )
                        }
                    }
                    RecentSearch.Type.FIGURE -> {
                        val figureId = search.figureId
                        val figureType = search.figureType
                        // Rows missing the figure id or the figure type produce no callback.
                        if (figureId != null && figureType != null) {
                            callback(
                                FigureTarget(
                                    figureId = figureId,
                                    figureType = figureType
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
