package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure

/**
 * Figures offered for import and whether all start selected.
 */
data class ImportFigures(val figures: List<MapFigure>, val selectAll: Boolean)
