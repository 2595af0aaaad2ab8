/*
 * Outcome of a FileWriter: Success carries the file name, and Failure carries nothing.
 */
package com.dallefen.haiker.export.exporter

sealed class ExportResult {
    data class Success(val fileName: String) : ExportResult()
    object Failure : ExportResult()
}
