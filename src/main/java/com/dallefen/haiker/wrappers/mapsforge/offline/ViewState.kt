package com.dallefen.haiker.wrappers.mapsforge.offline

/**
 * What the offline map download screen shows: loading, a folder's list or an error with a retry.
 */
sealed class ViewState

object LoadingState : ViewState()

class MapListState(val name: String, val items: List<OfflineMapItem>) : ViewState()

class ErrorState(val message: String, val retry: () -> Unit) : ViewState()
