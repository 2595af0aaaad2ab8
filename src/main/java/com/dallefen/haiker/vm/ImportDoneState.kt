package com.dallefen.haiker.vm

/**
 * The import finished; the screen closes.
 */
sealed class ImportDoneState : ImportState() {
    /** The chosen figures were saved to the map. */
    object SaveSuccessEvent : ImportDoneState()
}
