package com.dallefen.haiker.tiles

/**
 * Whether the map screen shows an online or an offline map. [id] is what Preferences stores.
 */
enum class SelectedMapType(val id: Int) {
    Online(0),
    Offline(1);

    companion object {
        /** An unknown id (nothing stored yet gives -1) means Online. */
        fun fromId(id: Int): SelectedMapType = entries.find { it.id == id } ?: Online
    }
}
