/*
 * Writes the points of each figure as CSV rows through a univocity CsvWriter over the given
 * stream. The coordinates-system preference picks the layout: UTM gives zone, easting and northing
 * columns, and every other setting gives latitude and longitude columns. Each figure becomes a
 * block of rows numbered from 1, followed by one empty row. Elevation is converted and labelled
 * with the preferred unit. Any exception is logged and returned as Failure.
 */
package com.dallefen.haiker.export.exporter

import geo.CoordinateConversions
import com.univocity.parsers.csv.CsvWriter
import com.univocity.parsers.csv.CsvWriterSettings
import android.content.Context
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.export.writter.FileWriter
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.util.CardinalDirection
import com.dallefen.haiker.util.CoordinatesSystem
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.util.coordinates.UtmCoordinate
import logging.Logger2.logThrowable
import java.io.FileOutputStream
import java.util.Locale

class CsvExporter(context: Context) : FileWriter {

    private val preferences = Preferences(context)

    private val conversionManager = UnitFormatter(preferences)

    override fun write(output: FileOutputStream, figures: List<MapFigure>, fileName: String): ExportResult {
        return try {
            // skipEmptyLines is false so that the bare writeRow() after each figure really
            // produces a blank separator line.
            val writer = CsvWriter(output.writer(), CsvWriterSettings().apply { skipEmptyLines = false })
            // The preference is read again for every point in formatLatLngExport. That method
            // handles only DD, DDM and DMS, so any other value throws "Not supported", which the
            // catch below turns into Failure.
            when (preferences.coordinatesSystem) {
                CoordinatesSystem.UTM -> formatUtmExport(writer, figures)
                else -> formatLatLngExport(writer, figures)
            }
            // Closing flushes rows still buffered in the writer; skipping it could leave the file
            // truncated.
            writer.close()
            ExportResult.Success(fileName)
        } catch (e: Exception) {
            logThrowable(e)
            ExportResult.Failure
        }
    }

    private fun formatLatLngExport(writer: CsvWriter, figures: List<MapFigure>) {
        val header = listOf("No.", "Latitude", "Longitude", "Elevation (" + preferences.elevationUnitSystem.unit + ")", "Timestamp UTC (ms)", "Heart Rate").toTypedArray()
        writer.writeRow(*header)
        figures.forEach { figure ->
            figure.points.forEachIndexed { position, point ->
                val index = (position + 1).toString()
                val lat = when (preferences.coordinatesSystem) {
                    // Locale.US keeps a dot as the decimal separator whatever the device locale
                    // is, so 47.12345678 becomes "47.123457".
                    CoordinatesSystem.DD -> String.format(Locale.US, "%.6f", point.latitude)
                    CoordinatesSystem.DDM -> CoordinateConversions.toDdm(point.latitude, CardinalDirection.Latitude).print()
                    CoordinatesSystem.DMS -> CoordinateConversions.toDms(point.latitude, CardinalDirection.Latitude).print()
                    else -> throw Exception("Not supported")
                }
                val lng = when (preferences.coordinatesSystem) {
                    CoordinatesSystem.DD -> String.format(Locale.US, "%.6f", point.longitude)
                    CoordinatesSystem.DDM -> CoordinateConversions.toDdm(point.longitude, CardinalDirection.Longitude).print()
                    CoordinatesSystem.DMS -> CoordinateConversions.toDms(point.longitude, CardinalDirection.Longitude).print()
                    else -> throw Exception("Not supported")
                }
                // The elevation is converted to the preferred unit and rounded to two decimals, so
                // 1234.5 becomes "1234.50".
                val elv = String.format(Locale.US, "%.2f", conversionManager.convertElevation(point.elevation))
                // A missing timestamp or heart rate gives an empty cell, so each row keeps the
                // same column count as the header. Timestamps are epoch milliseconds.
                val ts = point.timeStamp?.time?.toString() ?: ""
                val hr = point.hr?.toString() ?: ""
                val output = listOf(index, lat, lng, elv, ts, hr).toTypedArray()
                writer.writeRow(*output)
            }
            writer.writeRow()
        }
    }

    private fun formatUtmExport(writer: CsvWriter, figures: List<MapFigure>) {
        val header = listOf("No.", "UTM Zone", "Easting", "Northing", "Elevation (" + preferences.elevationUnitSystem.unit + ")", "Timestamp UTC (ms)", "Heart Rate").toTypedArray()
        writer.writeRow(*header)
        figures.forEach { figure ->
            figure.points.forEachIndexed { position, point ->
                val utm = UtmCoordinate.init(point.latitude, point.longitude)
                val index = (position + 1).toString()
                val zone = utm.meta.format()
                val east = utm.easting.print()
                val north = utm.northing.print()
                val elv = String.format(Locale.US, "%.2f", conversionManager.convertElevation(point.elevation))
                val ts = point.timeStamp?.time?.toString() ?: ""
                val hr = point.hr?.toString() ?: ""
                val output = listOf(index, zone, east, north, elv, ts, hr).toTypedArray()
                writer.writeRow(*output)
            }
            writer.writeRow()
        }
    }
}
