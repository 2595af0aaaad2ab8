/*
 * Online map type that carries an integer map id and caps zoom at 19 unless overridden.
 */
package com.dallefen.haiker.tiles

data class GoogleMapType(
    override val id: String,
    override val name: String,
    override val banner: Int,
    override val isDark: Boolean  = false,
    override val copyrightText: Int? = null,
    override val maxZoomLevel:Float = 19f,
    val googleMapId: Int,
):OnlineMapType
