package com.dallefen.haiker.vm

/**
 * View action listing the projections to offer in quick map selection.
 */
data class OpenQuickMapSelection(val maps: List<Projection>) : ViewAction()
