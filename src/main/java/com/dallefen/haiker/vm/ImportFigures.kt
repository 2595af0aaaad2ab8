/*
 * Carries the figures offered for import together with a select-all flag.
 */
package com.dallefen.haiker.vm

data class ImportFigures(val figures: List<ListMapFigure>, val selectAll: Boolean)
