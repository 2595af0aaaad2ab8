/*
 * Wraps a single MyMap in a data class, giving value equality on that map.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.model.MyMap

data class MapSelected(
    val map: MyMap
)
