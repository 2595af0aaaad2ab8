package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapFigure

/**
 * The outcome of reading one file of an import.
 */
sealed class ImportLoadResult

/** The file was read; figures may be empty. */
data class ImportedFigures(val figures: List<MapFigure>) : ImportLoadResult()

/** No reader takes the file's type. */
object UnsupportedFileResult : ImportLoadResult()

/** A reader takes the file but reading it failed. */
object ReadErrorResult : ImportLoadResult()
