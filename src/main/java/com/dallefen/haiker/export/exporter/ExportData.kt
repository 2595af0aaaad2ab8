package com.dallefen.haiker.export.exporter

import com.dallefen.haiker.FileType
import com.dallefen.haiker.model.MapFigure
import java.io.Serializable

/**
 * What to export: the file name without its ending, the format, and the figures.
 */
data class ExportData(
    val fileName: String,
    val fileType: FileType,
    val figures: List<MapFigure>
) : Serializable
