package com.dallefen.haiker.model

import java.io.Serializable

/**
 * A photo attached to a waypoint or a track: its id (the file name without ".jpg"), the stored
 * picture and its thumbnail.
 */
data class Photo(
    val id: String,
    val path: String,
    val thumbnailPath: String
) : Serializable
