package com.dallefen.haiker.search

/**
 * A hit of the search: a typed coordinate, a place of the Places service or a figure of the
 * current map.
 */
sealed class SearchResult
