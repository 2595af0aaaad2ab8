/*
 * Builds a KML document from the map figures and serializes it straight into the output stream,
 * returning Success with the file name or a bare Failure.
 */
package com.dallefen.haiker.export.exporter

import com.dallefen.haiker.export.exporter.tools.KmlCreator
import com.dallefen.haiker.export.writter.FileWriter
import com.dallefen.haiker.model.MapFigure
import com.ekito.simpleKML.Serializer
import java.io.FileOutputStream

class KmlExporter(private val kmlCreator: KmlCreator) : FileWriter {

    override fun write(output: FileOutputStream, figures: List<MapFigure>, fileName: String): ExportResult {
        return try {
            val serializer = Serializer()
            // An exception from building or serializing the document is caught below and becomes
            // Failure instead of propagating.
            serializer.write(kmlCreator.createKml(figures), output)
            ExportResult.Success(fileName)
        } catch (e: Exception) {
            e.printStackTrace()
            ExportResult.Failure
        }
    }
}
