package com.dallefen.haiker.vm

/**
 * One-off requests from the map view model to the map screen (dialogs to open), sent through
 * MapViewModel.trackCreationEvents.
 */
abstract class ViewAction

/** The duplicate search found nothing to delete. */
object DuplicatesNone : ViewAction()
