package com.dallefen.haiker.search

/**
 * What a tapped recent search opens: a point (places and coordinates) or a figure by its id.
 */
sealed class RecentResult
