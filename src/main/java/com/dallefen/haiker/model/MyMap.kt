package com.dallefen.haiker.model

import java.io.Serializable

/**
 * A map (group) of figures. Waypoints and tracks point to it by groupId.
 */
data class MyMap(
    val id: Int = 0,
    val name: String
) : Serializable {
    /** The name, as the map pickers' lists show a map */
    override fun toString() = name
}
