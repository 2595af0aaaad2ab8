/*
 * Clears stored recent searches through the view model's recentSearchDao.
 */
package com.dallefen.haiker.search

internal fun SearchViewModel.clearSearchHistoryCoroutine() {
    recentSearchDao.clearHistory()
}
