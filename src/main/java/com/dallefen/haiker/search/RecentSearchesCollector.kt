package com.dallefen.haiker.search

import com.dallefen.haiker.db.model.RecentSearch
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives each list of stored recent searches. The list is kept for an empty query and shown
 * at once while no text is searched.
 */
class RecentSearchesCollector(private val viewModel: SearchViewModel) : FlowCollector<List<RecentSearch>> {
    override suspend fun emit(value: List<RecentSearch>) {
        val items = value.map(::RecentSearchItem)
        viewModel.recentSearchItems = items
        if (viewModel.query.isBlank()) {
            viewModel.mutableRecentSearches.postValue(items)
        }
    }
}
