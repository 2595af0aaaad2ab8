package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MyMap

/**
 * The maps the figures can be imported into, loaded for the import screen's map choice.
 */
data class MyMapsLoadedEvent(val myMaps: List<MyMap>) : ImportState()
