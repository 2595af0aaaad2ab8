/*
 * Loads a map's figures and exports only the visible ones to the given path while busy, then posts
 * the exporter's returned message.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.FileType
import com.dallefen.haiker.export.exporter.ExportData

internal suspend fun MyMapsViewModel.exportToFileWork(
    filePath: String, fileType: FileType, fileName: String, mapId: Int) {
    setBusy(true)
    val list = figuresRepository.getFigures(mapId)
    val exportData = ExportData(fileName, fileType, list.filter { it.isVisible })
    val message = exporter.toFile(filePath, exportData)
    setBusy(false)
    postMessage(message)
}
