package com.dallefen.haiker.tiles

/**
 * Only url has no default and must always be supplied.
 */
data class CustomOnlineMapType(
    override val id: String,
    override val name: String,
    override val banner: Int = 2131231059,
    override val isDark: Boolean = false,
    override val copyrightText: Int? = null,
    override val maxZoomLevel: Float = 19.0f,
    val url: String
) : OnlineMapType
