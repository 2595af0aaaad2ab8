package com.dallefen.haiker.tiles

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A base map the user can pick: [banner] is its picture in the map list, [isDark] tells that
 * light overlays read better on it, [copyrightText] the attribution shown over it.
 */
interface MapType {
    val id: String
    val name: String
    @get:DrawableRes
    val banner: Int
    val isDark: Boolean
    @get:StringRes
    val copyrightText: Int?
}
