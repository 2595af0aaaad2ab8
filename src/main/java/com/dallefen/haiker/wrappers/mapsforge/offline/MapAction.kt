package com.dallefen.haiker.wrappers.mapsforge.offline

/**
 * A click on a row of the offline map list: open a folder (or go back up), or download a map.
 */
sealed class MapAction

class OpenFolderAction(val item: OfflineMapItem) : MapAction()

/** [alreadyDownloaded] asks for confirmation before the map is downloaded again. */
class DownloadMapAction(val item: OfflineMapItem, val alreadyDownloaded: Boolean) : MapAction()
