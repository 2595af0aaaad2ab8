package com.dallefen.haiker.util

import com.dallefen.haiker.App
import java.io.File

/** Folder of the composed waypoint icons that [WaypointIconUtils] keeps for quick access. */
object WaypointIconCache {
    val dir: File
        get() = File(App.context.cacheDir, "waypointIcons")
}
