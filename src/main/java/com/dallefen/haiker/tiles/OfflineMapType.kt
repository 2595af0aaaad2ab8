/*
 * Map type that carries a path string alongside the shared id, name and banner fields.
 */
package com.dallefen.haiker.tiles

data class OfflineMapType(
    override val id: String,
    override val name: String,
    override val banner: Int,
    override val isDark: Boolean  = false,
    override val copyrightText: Int? = null,
    val path: String
): MapType
