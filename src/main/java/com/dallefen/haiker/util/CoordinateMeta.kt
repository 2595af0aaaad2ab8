package com.dallefen.haiker.util

/**
 * What a coordinate needs besides its two values to be read, such as the UTM zone. print() puts
 * the title before the values.
 */
interface CoordinateMeta {
    fun title(): String
}
