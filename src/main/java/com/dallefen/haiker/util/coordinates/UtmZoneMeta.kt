package com.dallefen.haiker.util.coordinates

import com.dallefen.haiker.util.CoordinateMeta

/**
 * A UTM zone (1 to 60, six degrees of longitude each) and its latitude band letter (C to X
 * without I and O, eight degrees each). Bands N and after lie north of the equator.
 */
data class UtmZoneMeta(val zone: Int, val band: Char) : CoordinateMeta {

    val isNorthern: Boolean
        get() = band >= 'N'

    /** The zone as it is written before the easting, e.g. "30U". */
    fun format(): String = "$zone$band"

    override fun title(): String = format()
}
