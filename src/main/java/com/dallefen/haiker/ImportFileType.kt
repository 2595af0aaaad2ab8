package com.dallefen.haiker

/**
 * The file formats figures are imported from.
 */
enum class ImportFileType {
    GPX,
    KML,
    KMZ,
    TRCK
}
