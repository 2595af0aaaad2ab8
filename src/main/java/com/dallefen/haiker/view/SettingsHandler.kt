/*
 * Builds the settings screen and writes single preference changes back to fragment.preferences.
 * With caseIndex 0 the argument is a SettingsBuilder, which is filled with headers and entries for
 * units, tracks, general options and GPS. Each entry reads its current value from the preferences
 * and writes the new value back in its own callback. Any other caseIndex writes the argument into
 * one preference, except index 9, which returns the text label of a MapCacheTime. Both paths share
 * the fragment's preferences and location tracker, and a GPS interval change also updates the
 * tracker's location request.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.R
import com.dallefen.haiker.settings.SettingsBuilder
import com.dallefen.haiker.settings.SettingsOptions
import com.dallefen.haiker.util.AreaUnitSystem
import com.dallefen.haiker.util.CoordinatesSystem
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.ElevationUnitSystem
import com.dallefen.haiker.util.LocationTracker
import com.dallefen.haiker.util.SpeedUnitSystem
import com.dallefen.haiker.util.WaypointIconUtils
import com.dallefen.haiker.util.mapcache.MapCacheTime
import logging.Logger2

/**
 * caseIndex is fixed at construction and decides what every invoke call does. 0 builds the screen,
 * 1 through 23 each handle one preference, and any other value writes expandedCreateActions.
 */
class SettingsHandler(private val fragment: SettingsFragment, private val caseIndex: Int) :
    Function1<Any?, Any?> {
    /**
     * p must match the index: a SettingsBuilder for 0, and otherwise the new value in its own
     * type, such as Boolean, Int, Double, String or one of the unit enums. A mismatch throws
     * ClassCastException.
     */
    override operator fun invoke(p: Any?): Any? {
        when (caseIndex) {
            // Entries are added in the order of these calls, and each header call starts a new
            // group. Every key string below is distinct.
            0 -> {
                (p as SettingsBuilder).apply {
                    header(fragment.getString(R.string.settings_section_units))
                    // entries lists every DistanceUnitSystem constant in declaration order.
                    // summary maps a constant to the text of its string resource, and onChange
                    // stores the chosen constant.
                    selectionWithDialog(
                        key = "distance_unit",
                        title = fragment.getString(R.string.distance),
                        entries = DistanceUnitSystem.entries.toList(),
                        selected = fragment.preferences.distanceUnitSystem,
                        summary = { fragment.getString(it.text) },
                        onChange = { fragment.preferences.distanceUnitSystem = it }
                    )
                    // The area, elevation, speed and coordinates entries follow the same pattern,
                    // each bound to its own enum and preference.
                    selectionWithDialog(
                        key = "area_unit",
                        title = fragment.getString(R.string.area),
                        entries = AreaUnitSystem.entries.toList(),
                        selected = fragment.preferences.areaUnitSystem,
                        summary = { fragment.getString(it.text) },
                        onChange = { fragment.preferences.areaUnitSystem = it }
                    )
                    selectionWithDialog(
                        key = "elevation_unit",
                        title = fragment.getString(R.string.elevation),
                        entries = ElevationUnitSystem.entries.toList(),
                        selected = fragment.preferences.elevationUnitSystem,
                        summary = { fragment.getString(it.text) },
                        onChange = { fragment.preferences.elevationUnitSystem = it }
                    )
                    selectionWithDialog(
                        key = "speed_unit",
                        title = fragment.getString(R.string.speed),
                        entries = SpeedUnitSystem.entries.toList(),
                        selected = fragment.preferences.speedUnitSystem,
                        summary = { fragment.getString(it.text) },
                        onChange = { fragment.preferences.speedUnitSystem = it }
                    )
                    selectionWithDialog(
                        key = "coordinates_unit",
                        title = fragment.getString(R.string.coordinates),
                        entries = CoordinatesSystem.entries.toList(),
                        selected = fragment.preferences.coordinatesSystem,
                        summary = { fragment.getString(it.text) },
                        onChange = { fragment.preferences.coordinatesSystem = it }
                    )
                    // Boolean entries receive the stored flag as value and write the new flag back
                    // through onChange.
                    header(fragment.getString(R.string.settings_section_tracks))
                    boolean(
                        key = "show_track_start_end",
                        title = fragment.getString(R.string.show_track_start_end),
                        value = fragment.preferences.showTrackStartEndMarkers,
                        onChange = { fragment.preferences.showTrackStartEndMarkers = it }
                    )
                    boolean(
                        key = "show_track_direction",
                        title = fragment.getString(R.string.show_track_direction),
                        value = fragment.preferences.showTrackDirection,
                        onChange = { fragment.preferences.showTrackDirection = it }
                    )
                    boolean(
                        key = "show_track_chart",
                        title = fragment.getString(R.string.show_track_chart),
                        value = fragment.preferences.showTrackChart,
                        onChange = { fragment.preferences.showTrackChart = it }
                    )
                    // Offers widths 1 through 15, which is fifteen choices. The summary shows the
                    // bare number, so 4 displays as "4".
                    selectionWithDialog(
                        key = "track_line_width",
                        title = fragment.getString(R.string.track_line_width),
                        entries = (1..15).toList(),
                        selected = fragment.preferences.trackLineWidth,
                        summary = { "$it" },
                        onChange = { fragment.preferences.trackLineWidth = it }
                    )
                    // Unlike the three track toggles above, this toggle also passes a summary
                    // string read from resources.
                    boolean(
                        key = "show_distance_markers",
                        title = fragment.getString(R.string.show_distance_markers),
                        summary = fragment.getString(R.string.show_distance_markers_description),
                        value = fragment.preferences.showDistanceMarkers,
                        onChange = { fragment.preferences.showDistanceMarkers = it }
                    )
                    // Most toggles in this group carry a description summary; the volume button
                    // toggle has none.
                    header(fragment.getString(R.string.settings_section_general))
                    boolean(
                        key = "high_map_quality",
                        title = fragment.getString(R.string.high_map_quality),
                        summary = fragment.getString(R.string.high_map_quality_description),
                        value = fragment.preferences.highOnlineMapQuality,
                        onChange = { fragment.preferences.highOnlineMapQuality = it }
                    )
                    boolean(
                        key = "create_actions",
                        title = fragment.getString(R.string.expanded_create_actions),
                        summary = fragment.getString(R.string.expanded_create_actions_description),
                        value = fragment.preferences.expandedCreateActions,
                        onChange = { fragment.preferences.expandedCreateActions = it }
                    )
                    boolean(
                        key = "show_crosshair",
                        title = fragment.getString(R.string.show_crosshair),
                        summary = fragment.getString(R.string.show_crosshair_description),
                        value = fragment.preferences.showCrosshair,
                        onChange = { fragment.preferences.showCrosshair = it }
                    )
                    boolean(
                        key = "add_points_with_crosshair",
                        title = fragment.getString(R.string.add_points_with_crosshair),
                        summary = fragment.getString(R.string.add_points_with_crosshair_description),
                        value = fragment.preferences.addPointWithCrosshair,
                        onChange = { fragment.preferences.addPointWithCrosshair = it }
                    )
                    boolean(
                        key = "center_map_on_point",
                        title = fragment.getString(R.string.center_map_on_point),
                        summary = fragment.getString(R.string.center_map_on_point_description),
                        value = fragment.preferences.centerMapOnPoint,
                        onChange = { fragment.preferences.centerMapOnPoint = it }
                    )
                    boolean(
                        key = "focus_last_visible_region",
                        title = fragment.getString(R.string.focus_last_visible_region),
                        summary = fragment.getString(R.string.focus_last_visible_region_description),
                        value = fragment.preferences.focusLastVisibleRegion,
                        onChange = { fragment.preferences.focusLastVisibleRegion = it }
                    )
                    boolean(
                        key = "focus_camera_on_figure_select",
                        title = fragment.getString(R.string.focus_camera_on_figure_select),
                        summary = fragment.getString(R.string.focus_camera_on_figure_select_description),
                        value = fragment.preferences.focusCameraOnFigureSelect,
                        onChange = { fragment.preferences.focusCameraOnFigureSelect = it }
                    )
                    boolean(
                        key = "increase_button_size_navigation",
                        title = fragment.getString(R.string.increase_button_size_navigation),
                        summary = fragment.getString(R.string.increase_button_size_navigation_description),
                        value = fragment.preferences.increaseButtonSizeNavigation,
                        onChange = { fragment.preferences.increaseButtonSizeNavigation = it }
                    )
                    boolean(
                        key = "volume_buttons_zoom",
                        title = fragment.getString(R.string.settings_volume_buttons_zoom),
                        value = fragment.preferences.volumeButtonsZoom,
                        onChange = { fragment.preferences.volumeButtonsZoom = it }
                    )
                    // Cache lifetime choices come from MapCacheTime.entries and are labelled
                    // through their text resource, the same lookup that index 9 returns.
                    selectionWithDialog(
                        key = "online_map_cache_ttl",
                        title = fragment.getString(R.string.online_map_cache_ttl),
                        entries = MapCacheTime.entries.toList(),
                        selected = fragment.preferences.onlineMapCacheTtl,
                        summary = { fragment.getString(it.text) },
                        onChange = { fragment.preferences.onlineMapCacheTtl = it }
                    )
                    // The summary is fragment.onlineMapCacheSize read once, while the screen is
                    // built; tapping the entry calls clearOnlineMapCache.
                    custom(
                        key = "online_map_cache",
                        title = fragment.getString(R.string.online_map_cache),
                        summary = fragment.onlineMapCacheSize,
                        onClick = { fragment.clearOnlineMapCache() }
                    )
                    // The icon is fetched synchronously from the stored default icon name, with
                    // the "none" string resource as the third argument. Its result is used
                    // directly as this entry's icon, so building waits for it.
                    val waypointIcon = WaypointIconUtils.getWaypointIconBlocking(
                        fragment.requireContext(),
                        fragment.preferences.defaultWaypointIcon,
                        fragment.getString(R.string.default_waypoint_icon_none)
                    )
                    // This entry shows an icon instead of a summary.
                    custom(
                        key = "waypoint_icon",
                        title = fragment.getString(R.string.default_waypoint_icon),
                        icon = waypointIcon,
                        // The icon dialog hands the pick to SettingsHandler 18: store, log, refresh.
                        onClick = SettingsClickAction(fragment, 1)
                    )
                    // The clustering count is picked from twelve fixed values, 5 up to 5000, and
                    // the summary shows the number itself.
                    selectionWithDialog(
                        key = "markers_clustering_count",
                        title = fragment.getString(R.string.markers_clustering_count),
                        entries = listOf(5, 10, 15, 20, 30, 40, 50, 100, 300, 500, 1000, 5000),
                        selected = fragment.preferences.markersClusteringCount,
                        summary = { "$it" },
                        onChange = { fragment.preferences.markersClusteringCount = it }
                    )
                    header(fragment.getString(R.string.gps_section_header))
                    // Choices come from SettingsOptions.gpsRefreshInterval in seconds, and the
                    // summary keeps one decimal in the default locale, so 2.0 shows as "2.0 s". On
                    // change the value is stored, then multiplied by 1000 and truncated to
                    // milliseconds, so 2.5 gives 2500 and 0.75 gives 750. Both interval and
                    // fastestInterval of the tracker's request get that number, which asks for
                    // updates at a single rate, and then the change is logged.
                    selectionWithDialog(
                        key = "gps_refresh_interval",
                        title = fragment.getString(R.string.gps_refresh_interval),
                        entries = SettingsOptions.gpsRefreshInterval,
                        selected = fragment.preferences.gpsRefreshInterval,
                        summary = { "%.1f s".format(it) },
                        onChange = {
                            fragment.preferences.gpsRefreshInterval = it
                            // Apply the new interval (seconds) to the running location request
                            val locationRequest = fragment.locationTracker.locationRequest
                            val millis = (it * 1000L).toLong()
                            locationRequest.interval = millis
                            locationRequest.fastestInterval = millis
                            Logger2.log(LocationTracker.LOG_TAG, "Updated GPS refresh interval to %.1f s.".format(it))
                        }
                    )
                    // Tapping this entry shows the privacy options form; no preference is stored.
                    custom(
                        key = "manage_consent",
                        title = fragment.getString(R.string.manage_consent),
                        onClick = { fragment.showPrivacyOptionsForm() }
                    )
                    // A read-only text entry with no change callback and a fixed summary string.
                    text(
                        key = "version",
                        title = fragment.getString(R.string.app_version),
                        summary = "3.4.1 (68)"
                    )
                }
            }
            else -> {
                // Each index below writes its argument to one preference. Together they cover the
                // same preferences as the onChange lambdas built under index 0.
                fragment.apply {
                    when (caseIndex) {
                        // For example, SettingsHandler(fragment, 1) invoked with true sets
                        // showCrosshair to true and returns Unit.
                        1 -> preferences.showCrosshair = p as Boolean
                        2 -> preferences.addPointWithCrosshair = p as Boolean
                        3 -> preferences.distanceUnitSystem = p as DistanceUnitSystem
                        4 -> preferences.centerMapOnPoint = p as Boolean
                        5 -> preferences.focusLastVisibleRegion = p as Boolean
                        6 -> preferences.focusCameraOnFigureSelect = p as Boolean
                        7 -> preferences.increaseButtonSizeNavigation = p as Boolean
                        8 -> preferences.volumeButtonsZoom = p as Boolean
                        // Unlike every other branch, this one returns a value: the label string of
                        // the given MapCacheTime. No preference is changed.
                        9 -> return getString((p as MapCacheTime).text)
                        10 -> preferences.onlineMapCacheTtl = p as MapCacheTime
                        11 -> preferences.markersClusteringCount = p as Int
                        12 -> {
                            // The steps match the GPS onChange lambda above. For example, 1.5
                            // stores 1.5, sets both request intervals to 1500 ms and logs "Updated
                            // GPS refresh interval to 1.5 s.".
                            val interval = p as Double
                            preferences.gpsRefreshInterval = interval
                            // Apply the new interval (seconds) to the running location request
                            val locationRequest = locationTracker.locationRequest
                            val millis = (interval * 1000L).toLong()
                            locationRequest.interval = millis
                            locationRequest.fastestInterval = millis
                            Logger2.log(LocationTracker.LOG_TAG, "Updated GPS refresh interval to %.1f s.".format(interval))
                        }
                        13 -> preferences.areaUnitSystem = p as AreaUnitSystem
                        14 -> preferences.showTrackStartEndMarkers = p as Boolean
                        15 -> preferences.elevationUnitSystem = p as ElevationUnitSystem
                        16 -> preferences.speedUnitSystem = p as SpeedUnitSystem
                        17 -> preferences.coordinatesSystem = p as CoordinatesSystem
                        18 -> {
                            val newValue = p as String
                            // The icon name is stored before refreshSettings runs, so anything it
                            // reads back from the preferences sees the new value. The same string
                            // is also handed to settingsRepository.logSettingChange under the key
                            // "waypoint_icon".
                            preferences.defaultWaypointIcon = newValue
                            settingsRepository.logSettingChange("waypoint_icon", newValue)
                            refreshSettings()
                        }
                        19 -> {
                            preferences.showTrackDirection = p as Boolean
                        }
                        20 -> {
                            preferences.showTrackChart= p as Boolean
                        }
                        21 -> {
                            preferences.trackLineWidth = p as Int
                        }
                        22 -> {
                            preferences.showDistanceMarkers = p as Boolean
                        }
                        23 -> {
                            preferences.highOnlineMapQuality = p as Boolean
                        }
                        else -> {
                            // Index 24 and any index outside 1 through 23, including a negative
                            // one, fall through to this write.
                            preferences.expandedCreateActions = p as Boolean
                        }
                    }
                }
            }
        }
        // Every path except index 9 ends here and returns Unit.
        return Unit
    }
}
