/*
 * Wraps a stored RecentSearch as a row of the search list, so the adapter can tell it from live
 * results.
 */
package com.dallefen.haiker.search

import com.dallefen.haiker.db.model.RecentSearch

data class RecentSearchItem(
    val recentSearch: RecentSearch
) : SearchListItem() {
    override fun toString(): String = "RecentSearchWrapper(search=$recentSearch)"
}
