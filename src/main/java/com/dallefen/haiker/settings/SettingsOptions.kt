package com.dallefen.haiker.settings

/**
 * Fixed choices offered by the settings screen.
 */
object SettingsOptions {
    /**
     * GPS refresh intervals in seconds (Preferences.gpsRefreshInterval, default 1.5).
     */
    val gpsRefreshInterval: List<Double> = listOf(0.5, 1.0, 1.5, 2.0, 3.0, 5.0, 10.0, 15.0, 30.0, 60.0)
}
