package com.dallefen.haiker.vm

/**
 * An import that failed with a code, shown in the failure message.
 */
data class ImportFailureState(val code: Int) : ImportState()
