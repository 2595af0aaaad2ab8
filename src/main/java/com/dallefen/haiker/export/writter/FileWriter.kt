package com.dallefen.haiker.export.writter

import com.dallefen.haiker.export.exporter.ExportResult
import com.dallefen.haiker.model.MapFigure
import java.io.FileOutputStream

/**
 * Writes figures in one file format to an open output.
 */
interface FileWriter {
    fun write(output: FileOutputStream, figures: List<MapFigure>, fileName: String): ExportResult
}
