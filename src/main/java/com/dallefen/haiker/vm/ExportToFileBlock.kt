/*
 * Exports the request to the file at uri and posts the returned value to errorMessages for the
 * user.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.export.exporter.ExportData

internal suspend fun MapViewModel.exportToFileBlock(uri: String, request: ExportData) {
    setTrackRecording(true)
    val result = export.toFile(uri, request)
    setTrackRecording(false)
    errorMessages.postValue(result)
}
