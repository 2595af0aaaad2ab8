/*
 * A map selection state that carries the figure type of the track to create.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.FigureType

data class CreateTrack(val type: FigureType) : MapSelectionState()
