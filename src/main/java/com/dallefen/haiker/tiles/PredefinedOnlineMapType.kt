package com.dallefen.haiker.tiles

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Built-in online map type that carries its own url alongside the shared OnlineMapType fields.
 */
data class PredefinedOnlineMapType(
    override val id: String,
    override val name: String,
    @DrawableRes override val banner: Int,
    override val isDark: Boolean = false,
    @StringRes override val copyrightText: Int? = null,
    override val maxZoomLevel: Float,
    val url: String,
) : OnlineMapType
