package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure

/**
 * Carries the duplicate figures found, for user confirmation.
 */
data class DuplicatesFound(val duplicates: List<MapFigure>) : ViewAction()
