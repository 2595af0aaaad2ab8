package com.dallefen.haiker.vm

/**
 * An import error shown in a dialog; finishOnConfirm closes the screen when it is confirmed.
 */
data class ImportErrorState(val message: String, val finishOnConfirm: Boolean = false) : ImportState()
