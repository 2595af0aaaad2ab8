/*
 * Writes the export data to the given URI, then posts the exporter's result as a message.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.export.exporter.ExportData

internal fun MapFiguresVM.exportToFile(uri: String, exportData: ExportData) {
  setLoading(true)
  val export = exporter.toFile(uri, exportData)
  setLoading(false)
  postMessage(export)
}
