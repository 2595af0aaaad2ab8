package com.dallefen.haiker.wrappers.mapsforge.offline

import java.io.File

/**
 * A map file in the maps folder; [name] is the mirror's name of the map, without the download
 * prefix and the ".map" extension.
 */
class DownloadedMapInfo(val name: String, val file: File)
