package com.dallefen.haiker

/**
 * The file formats figures are exported to, with the MIME type and file name ending of each.
 */
enum class FileType(val mimeType: String, val extension: String) {
    GPX("application/gpx+xml", ".gpx"),
    CSV("text/csv", ".csv"),
    KML("application/vnd.google-earth.kml+xml", ".kml"),
    KMZ("application/vnd.google-earth.kmz", ".kmz"),
    TRCK("application/octet-stream", ".trck")
}
