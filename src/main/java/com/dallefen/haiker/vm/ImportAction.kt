package com.dallefen.haiker.vm

import java.io.Serializable

/**
 * A request to the main screen, sent through MainViewModel.events and handled by
 * MainActivityObserver: open a map, a map's figures, a figure, a searched point, the search or the
 * shop.
 */
abstract class ImportAction : Serializable

/** Opens the map with this id (after an import it is opened as freshly imported). */
data class OpenTrackEvent(val id: Int) : ImportAction()

/** Opens the shop. */
object OpenShopEvent : ImportAction()
