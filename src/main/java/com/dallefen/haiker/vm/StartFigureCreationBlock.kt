/*
 * Begins creating a figure of the given type: the state becomes CreateTrack, and the creator
 * receives new FigureCreateData with the marking mode chosen in preferences.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.creator.models.FigureCreateData
import com.dallefen.haiker.model.FigureType

internal suspend fun MapViewModel.startFigureCreationBlock(figureType: FigureType) {
    figureCreationState.postValue(CreateTrack(figureType))
    figureCreator.trackLiveData.value = FigureCreateData(
        type = figureType,
        markingMode = figureCreator.preferences.selectedMarkingMode
    )
}
