/*
 * Feeds recentSearchDao's recent searches to a RecentSearchesCollector for this view model.
 */
package com.dallefen.haiker.search

internal suspend fun SearchViewModel.loadRecentSearchesCoroutine() {
    recentSearchDao.getRecentSearches().collect(RecentSearchesCollector(this))
}
