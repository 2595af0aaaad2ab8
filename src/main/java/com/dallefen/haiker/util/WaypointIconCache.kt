package com.dallefen.haiker.util

import common.AppContextProvider
import java.io.File

/** Folder of the composed waypoint icons that [WaypointIconUtils] keeps for quick access. */
object WaypointIconCache {
    val dir: File
        get() = File(AppContextProvider.getContext().cacheDir, "waypointIcons")
}
