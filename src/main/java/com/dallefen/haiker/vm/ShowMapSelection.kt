package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap

/**
 * Lists the maps the user can choose from during import.
 */
data class ShowMapSelection(val maps: List<MyMap>) : ImportState()
