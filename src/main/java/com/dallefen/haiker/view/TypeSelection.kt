package com.dallefen.haiker.view

/**
 * The map type sheet is to be opened again on tab [mapType] (MapSelectionBottomSheet.TAB_*), as
 * after an overlay was added, edited or deleted.
 */
data class TypeSelection(val mapType: Int) : SelectionBase()
