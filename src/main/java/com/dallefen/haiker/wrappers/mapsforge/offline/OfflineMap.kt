package com.dallefen.haiker.wrappers.mapsforge.offline

/**
 * An entry of the map mirror's folder listing.
 */
object OfflineMap {
    /** Back leads to the parent folder, Directory into a sub-folder, Map is a downloadable file. */
    enum class Type { Back, Directory, Map }
}
