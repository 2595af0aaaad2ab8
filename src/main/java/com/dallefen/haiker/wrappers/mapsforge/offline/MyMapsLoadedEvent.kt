package com.dallefen.haiker.wrappers.mapsforge.offline

/**
 * Map downloads enqueued in this run: DownloadManager id to the map's file name.
 */
object MyMapsLoadedEvent {
    val downloads: MutableMap<Long, String> = HashMap()
}
