/*
 * Wraps a live SearchResult as a row of the search list, beside recent-search rows.
 */
package com.dallefen.haiker.search

data class SearchResultItem(
    val result: SearchResult
) : SearchListItem() {
    override fun toString(): String = "SearchResultWrapper(result=$result)"
}
