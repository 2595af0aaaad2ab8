package com.dallefen.haiker.vm

/**
 * What the map screen is doing: showing the map, drawing a figure ([CreateTrack]), recording a GPS
 * track or splitting a track. MapViewModel.figureCreationState holds it.
 */
sealed class MapSelectionState

/** The map shows the figures; nothing is being drawn, recorded or split. */
object OverviewState : MapSelectionState()

/** A GPS track is being recorded. */
object GpsRecordingState : MapSelectionState()

/** A track is being split. */
object SplitState : MapSelectionState()
