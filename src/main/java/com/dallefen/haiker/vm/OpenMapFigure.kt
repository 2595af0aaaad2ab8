package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure

/**
 * Requests opening the given map figure during import.
 */
data class OpenMapFigure(val mapFigure: MapFigure) : ImportAction()
