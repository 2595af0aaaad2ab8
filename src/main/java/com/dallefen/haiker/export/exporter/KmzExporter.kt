/*
 * Builds the KML document for the figures and serializes it with a Simple XML Persister into an
 * in-memory string. That text is then packed into a zip written to the output stream as its single
 * entry, doc.kml, which is the KMZ layout.
 */
package com.dallefen.haiker.export.exporter

import com.dallefen.haiker.export.exporter.tools.KmlCreator
import com.dallefen.haiker.export.exporter.tools.KmlMatcher
import com.dallefen.haiker.export.writter.FileWriter
import com.dallefen.haiker.model.MapFigure
import org.simpleframework.xml.core.Persister
import java.io.FileOutputStream
import java.io.PrintStream
import java.io.StringWriter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class KmzExporter(private val kmlCreator: KmlCreator) : FileWriter {

    override fun write(output: FileOutputStream, figures: List<MapFigure>, fileName: String): ExportResult {
        return try {
            val persister = Persister(KmlMatcher())
            val writer = StringWriter()
            // The whole document is serialized into a StringWriter first, so it is complete before
            // any zip entry is opened.
            persister.write(kmlCreator.createKml(figures), writer)

            val zos = ZipOutputStream(output)
            val zipEntry = ZipEntry("doc.kml")
            zos.putNextEntry(zipEntry)

            val out = PrintStream(zos)
            out.append(writer.toString())
            // Flushing moves the buffered text into the entry before it is closed, and closing zos
            // finishes the zip and closes output.
            out.flush()
            zos.closeEntry()
            zos.close()
            ExportResult.Success(fileName)
        } catch (e: Exception) {
            e.printStackTrace()
            ExportResult.Failure
        }
    }
}
