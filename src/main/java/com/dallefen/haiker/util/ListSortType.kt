package com.dallefen.haiker.util

/**
 * Sort orders of the map and figure lists. [id] is what Preferences stores.
 */
enum class ListSortType(val id: Int) {
    SORT_NEW_FIRST(0),
    SORT_OLD_FIRST(1),
    SORT_AZ(2),
    SORT_ZA(3),
}

object ListSortTypeLookup {
    /** An unknown id gives SORT_NEW_FIRST. */
    fun fromId(id: Int): ListSortType = ListSortType.entries.find { it.id == id } ?: ListSortType.SORT_NEW_FIRST
}
