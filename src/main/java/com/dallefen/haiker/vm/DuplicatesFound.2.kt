package com.dallefen.haiker.vm

import com.dallefen.haiker.util.FigureDeduplicator

/**
 * Carries the groups of duplicate figures found, for user confirmation.
 */
data class DuplicatesFound(val duplicates: List<FigureDeduplicator.Duplicates<*>>) : MapFiguresAction()
