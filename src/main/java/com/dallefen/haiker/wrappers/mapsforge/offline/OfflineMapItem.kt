/*
 * Holds one entry of the remote listing: its URI, kind, date and size text, downloaded flag, and a
 * display name derived in init.
 */
package com.dallefen.haiker.wrappers.mapsforge.offline

import android.net.Uri

class OfflineMapItem(name: String, val uri: Uri, val type: OfflineMap.Type,
                val date: String, val size: String, val downloaded: Boolean) {
    val name: String

    init {
        // capitalize the first letter and every letter that follows a hyphen
        var n = name.substring(0, 1).uppercase() + name.substring(1)
        var pos = name.indexOf("-")
        // "north-america" becomes "North-America"; a hyphen at index 0 stops the loop.
        while (pos > 0) {
            n = n.substring(0, pos + 1) + n.substring(pos + 1, pos + 2).uppercase() +
                    n.substring(pos + 2)
            pos = name.indexOf("-", pos + 1)
        }
        this.name = n
    }
}
