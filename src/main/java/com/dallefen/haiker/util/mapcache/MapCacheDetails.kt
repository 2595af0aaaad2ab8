package com.dallefen.haiker.util.mapcache

import java.io.File
import java.io.Serializable

/**
 * Used to hold map cache details.
 *
 */
data class MapCacheDetails(
    val mapName: String,
    val file: File,
    val cacheSize: String,
) : Serializable
