package com.dallefen.haiker.util

/** Whether the system's battery optimizations leave the app alone (PermissionAndStorageAction). */
object PowerSaverHelper {
    enum class WhiteListedInBatteryOptimizations {
        WHITE_LISTED, NOT_WHITE_LISTED, ERROR_GETTING_STATE, IRRELEVANT_OLD_ANDROID_API
    }
}
