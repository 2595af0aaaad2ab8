package com.dallefen.haiker.search

/**
 * A row of the search list: a live result or a stored recent search.
 */
sealed class SearchListItem
