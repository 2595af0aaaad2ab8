/*
 * Maps a value to display text by selector: 0 turns an Int into its decimal string, and any other
 * selector returns a CoordinatesSystem's description.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.util.CoordinatesSystem

class ValueToStringFunction(private val selector: Int) : (Any) -> Any {
    override fun invoke(value: Any): Any {
        return when (selector) {
            0 -> {
                (value as Int).toString()
            }
            else -> (value as CoordinatesSystem).description
        }
    }
}
