/*
 * Stores the app's user settings, tutorial flags and map state in one private SharedPreferences
 * file, and exposes each as a typed Kotlin property. Each getter reads the stored value with a
 * fixed default, and each setter writes it back. Enum-like settings are stored as int or string
 * ids and mapped back through the enum entries, falling back to a fixed entry when no entry
 * matches. Custom map overlays are kept as a single Gson JSON list: saveCustomOverlay and
 * removeCustomOverlay read it through customOverlays and rewrite it whole, and selectedMap looks
 * onlineMapId up among the maps built from that list. The hand-written getters hold no copy of
 * their own, so every read asks SharedPreferences again.
 */
package com.dallefen.haiker.db

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.dallefen.haiker.Config
import com.dallefen.haiker.creator.models.MarkingMode
import com.dallefen.haiker.model.BoundBox
import com.dallefen.haiker.tiles.CustomMapOverlay
import com.dallefen.haiker.tiles.MapType
import com.dallefen.haiker.tiles.MapsListProvider
import com.dallefen.haiker.tiles.SelectedMapType
import com.dallefen.haiker.util.AreaUnitSystem
import com.dallefen.haiker.util.CoordinatesSystem
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.ElevationUnitSystem
import com.dallefen.haiker.util.ListSortType
import com.dallefen.haiker.util.ListSortTypeLookup
import com.dallefen.haiker.util.SpeedUnitSystem
import com.dallefen.haiker.util.mapcache.MapCacheTime
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import logging.Logger2 as Logger

/**
 * One instance wraps the shared file; any number of instances built from contexts with the same
 * package name read and write the same keys.
 */
class Preferences(
    context: Context,
) {
    /**
     * The file name is the package name plus "_preferences", the same name the platform's default
     * preference manager uses, so settings written there are visible here too.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
    /**
     * Shared by customOverlays, saveCustomOverlay and removeCustomOverlay so that the overlay list
     * is encoded and decoded the same way.
     */
    private val gson = Gson()

    /**
     * The delegated properties use literal key strings rather than the companion constants, so a
     * key renamed in one place must be renamed in the other to keep reading stored values.
     */
    var showDistanceMarkers: Boolean by PreferenceDelegate(preferences, "SHOW_DISTANCE_MARKERS", true)
    var increaseButtonSizeNavigation: Boolean by PreferenceDelegate(preferences, "INCREASE_BUTTON_SIZE_NAVIGATION", true)
    var volumeButtonsZoom: Boolean by PreferenceDelegate(preferences, "VOLUME_BUTTONS_ZOOM", true)
    var markersClusteringCount : Int by PreferenceDelegate(preferences, "MARKERS_CLUSTERING_COUNT", 15)
    /**
     * The default is the clock value taken when this Preferences object is constructed, so two
     * instances built at different times can return different defaults.
     */
    var appFirstUseTime : Long by PreferenceDelegate(preferences, "app_first_use_time", System.currentTimeMillis())
    var reviewActionsCount : Int by PreferenceDelegate(preferences, "review_actions_count", 0)


    var addPointWithCrosshair: Boolean
        get() = preferences.getBoolean(ADD_POINT_WITH_CROSSHAIR, true)
        set(value) {
            // The edit block from the core KTX library applies the change asynchronously unless
            // told to commit.
            preferences.edit { putBoolean(ADD_POINT_WITH_CROSSHAIR, value) }
        }

    /**
     * Unit and coordinate systems are stored by their systemId rather than by name. For example, a
     * stored id of 7 that no AreaUnitSystem entry carries reads back as Km2.
     */
    var areaUnitSystem: AreaUnitSystem
        get() {
            val id = preferences.getInt(AREA_UNIT_SYSTEM_ID, 0)
            return AreaUnitSystem.entries.find { it.systemId == id } ?: AreaUnitSystem.Km2
        }
        /**
         * The lint suppression is there because the setter deliberately uses commit, which writes
         * to disk on the calling thread before returning; its Boolean result is ignored.
         */
        @SuppressLint("ApplySharedPref")
        set(unitSystem) {
            preferences.edit().putInt(AREA_UNIT_SYSTEM_ID, unitSystem.systemId).commit()
        }

    var centerMapOnPoint: Boolean
        get() = preferences.getBoolean(CENTER_MAP_ON_POINT, true)
        set(value) {
            preferences.edit { putBoolean(CENTER_MAP_ON_POINT, value) }
        }

    var coordinatesSystem: CoordinatesSystem
        get() {
            val id = preferences.getInt(COORDINATES_SYSTEM_ID, 0)
            return CoordinatesSystem.entries.find { it.systemId == id } ?: CoordinatesSystem.DD
        }
        @SuppressLint("ApplySharedPref")
        set(system) {
            preferences.edit().putInt(COORDINATES_SYSTEM_ID, system.systemId).commit()
        }

    /**
     * Every read reparses the whole JSON string. A missing key, an empty string or any exception
     * thrown by Gson while parsing all yield an empty list, so a corrupt value is
     * indistinguishable from no overlays.
     */
    val customOverlays: List<CustomMapOverlay>
        get() {
            val json = preferences.getString(CUSTOM_MAP_OVERLAYS, "") ?: ""
            if (json.isEmpty()) {
                return emptyList()
            }
            return try {
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds CustomMapOverlay objects instead of untyped maps.
                val type = object : TypeToken<List<CustomMapOverlay>>() {}.type
                gson.fromJson(json, type)
            } catch (exc: Exception) {
                emptyList()
            }
        }

    /**
     * The fallback to "" only matters if the stored value is null; when the key is absent, the
     * icon path default is returned instead.
     */
    var defaultWaypointIcon: String
        get() = preferences.getString(DEFAULT_WAYPOINT_ICON, "icons/basic/basic_red.png") ?: ""
        set(value) {
            preferences.edit().putString(DEFAULT_WAYPOINT_ICON, value).apply()
        }

    var distanceUnitSystem: DistanceUnitSystem
        get() {
            val id = preferences.getInt(DISTANCE_UNIT_SYSTEM_ID, 0)
            return DistanceUnitSystem.entries.find { it.systemId == id } ?: DistanceUnitSystem.Metric
        }
        @SuppressLint("ApplySharedPref")
        set(unitSystem) {
            preferences.edit().putInt(DISTANCE_UNIT_SYSTEM_ID, unitSystem.systemId).commit()
        }

    var elevationUnitSystem: ElevationUnitSystem
        get() {
            val id = preferences.getInt(ELEVATION_UNIT_SYSTEM_ID, 0)
            return ElevationUnitSystem.entries.find { it.systemId == id } ?: ElevationUnitSystem.Meters
        }
        @SuppressLint("ApplySharedPref")
        set(unitSystem) {
            preferences.edit().putInt(ELEVATION_UNIT_SYSTEM_ID, unitSystem.systemId).commit()
        }

    var expandedCreateActions: Boolean
        get() = preferences.getBoolean(EXPANDED_CREATE_ACTIONS, true)
        set(value) {
            preferences.edit { putBoolean(EXPANDED_CREATE_ACTIONS, value) }
        }

    /**
     * Lists are stored by sort id; the conversion of an unknown id back to a ListSortType is left
     * to ListSortTypeLookup.fromId.
     */
    var figuresListSort: ListSortType
        get() {
            val id = preferences.getInt(FIGURES_LIST_SORT, ListSortType.SORT_NEW_FIRST.id)
            return ListSortTypeLookup.fromId(id)
        }
        set(value) {
            preferences.edit().putInt(FIGURES_LIST_SORT, value.id).apply()
        }

    var focusCameraOnFigureSelect: Boolean
        get() = preferences.getBoolean(FOCUS_CAMERA_ON_FIGURE_SELECT, false)
        set(value) {
            preferences.edit { putBoolean(FOCUS_CAMERA_ON_FIGURE_SELECT, value) }
        }

    var focusLastVisibleRegion: Boolean
        get() = preferences.getBoolean(FOCUS_LAST_VISIBLE_REGION, false)
        set(value) {
            preferences.edit { putBoolean(FOCUS_LAST_VISIBLE_REGION, value) }
        }

    /**
     * Stored as a float, so a Double loses precision on the round trip. For example, setting 1.1
     * reads back as about 1.100000023841858.
     */
    var gpsRefreshInterval: Double
        get() = preferences.getFloat(GPS_REFRESH_INTERVAL, 1.5f).toDouble()
        set(value) {
            preferences.edit().putFloat(GPS_REFRESH_INTERVAL, value.toFloat()).apply()
        }

    var highOnlineMapQuality: Boolean
        get() = preferences.getBoolean(HIGH_ONLINE_MAP_QUALITY, false)
        set(value) {
            preferences.edit { putBoolean(HIGH_ONLINE_MAP_QUALITY, value) }
        }

    var importMoreActionsTutShowed: Boolean
        get() = preferences.getBoolean(IMPORT_MORE_ACTIONS_TUT_SHOWED, false)
        set(value) {
            preferences.edit { putBoolean(IMPORT_MORE_ACTIONS_TUT_SHOWED, value) }
        }

    /**
     * A dash is returned both when no backup time was saved and if getString gives null.
     */
    var lastBackupTime: String
        get() = preferences.getString(LAST_BACKUP_TIME, "-") ?: "-"
        set(value) {
            preferences.edit().putString(LAST_BACKUP_TIME, value).apply()
        }

    var lastOpenedMapId: Int
        get() = preferences.getInt(MAP_ID, 1)
        set(value) {
            preferences.edit().putInt(MAP_ID, value).apply()
        }

    var lastPromoShownTime: Long
        get() = preferences.getLong(LAST_PROMO_SHOWN_TIME, 0)
        set(value) {
            preferences.edit().putLong(LAST_PROMO_SHOWN_TIME, value).apply()
        }

    /**
     * The region is stored as four numbers joined by semicolons, in the order xmin, xmax, ymin,
     * ymax. For example, "10.0;20.5;40.0;41.2" becomes BoundBox(10.0, 20.5, 40.0, 41.2) with the
     * values passed positionally.
     */
    var lastVisibleRegion: BoundBox?
        get() {
            try {
                // An absent key returns null at once without logging.
                val coords = preferences.getString(LAST_VISIBLE_REGION, null) ?: return null
                // A non-numeric part throws NumberFormatException, and fewer than four parts makes
                // the indexing below throw. Both are caught, logged and turned into null.
                val c = coords.split(";").map { it.toDouble() }
                return BoundBox(c[0], c[1], c[2], c[3])
            } catch (ex: Exception) {
                Logger.logThrowable(ex)
            }
            return null
        }
        set(value) {
            try {
                // Assigning null gives d = null, and putString with a null value removes the key,
                // so the getter then returns null.
                val d = value?.let {
                    listOf(it.xmin, it.xmax, it.ymin, it.ymax).joinToString(";")
                }
                // Written with commit, so the value is on disk before the setter returns.
                preferences.edit().putString(LAST_VISIBLE_REGION, d).commit()
            } catch (ex: Exception) {
                Logger.logThrowable(ex)
            }
        }

    var mapsListSort: ListSortType
        get() {
            val id = preferences.getInt(MAPS_LIST_SORT, ListSortType.SORT_NEW_FIRST.id)
            return ListSortTypeLookup.fromId(id)
        }
        set(value) {
            preferences.edit().putInt(MAPS_LIST_SORT, value.id).apply()
        }

    var multiDeleteTutShowed: Boolean
        get() = preferences.getBoolean(MULTI_DELETE_TUT_SHOWED, false)
        set(value) {
            preferences.edit { putBoolean(MULTI_DELETE_TUT_SHOWED, value) }
        }

    var offlineMapPath: String
        get() = preferences.getString(OFFLINE_MAP_PATH, "") ?: ""
        set(path) {
            preferences.edit().putString(OFFLINE_MAP_PATH, path).apply()
        }

    /**
     * The cache lifetime is stored by its string id. Both a missing key and an id that no
     * MapCacheTime entry has resolve to the Config default.
     */
    var onlineMapCacheTtl: MapCacheTime
        get() {
            val id = preferences.getString(ONLINE_MAP_CACHE_TTL, Config.ONLINE_MAP_CACHE_TTL_DEFAULT.id)
            return MapCacheTime.entries.find { it.id == id } ?: Config.ONLINE_MAP_CACHE_TTL_DEFAULT
        }
        set(value) {
            preferences.edit().putString(ONLINE_MAP_CACHE_TTL, value.id).apply()
        }

    var onlineMapId: String
        get() = preferences.getString(ONLINE_MAP_TYPE_ID, "") ?: ""
        set(id) {
            preferences.edit().putString(ONLINE_MAP_TYPE_ID, id).apply()
        }

    var proYearV2P1yMessageShownCount: Int
        get() = preferences.getInt(PRO_YEAR_V2_P1Y_MESSAGE_SHOWN_COUNT, 0)
        set(count) {
            preferences.edit().putInt(PRO_YEAR_V2_P1Y_MESSAGE_SHOWN_COUNT, count).apply()
        }

    /**
     * Reads the current count, adds one and writes it back through the property setter, so the new
     * value is applied asynchronously.
     */
    fun incrementProYearV2P1yMessageCount() {
        proYearV2P1yMessageShownCount += 1
    }

    /**
     * Rebuilt on each read from every map MapsListProvider offers plus the saved custom overlays.
     * If no map's id equals onlineMapId, for example the id of an overlay that was since removed,
     * the provider's default map is returned.
     */
    val selectedMap: MapType
        get() {
            val all = MapsListProvider.getAllMaps(customOverlays)
            val mapId = onlineMapId
            return all.find { it.id == mapId } ?: MapsListProvider.getDefault()
        }

    /**
     * Removes every overlay with the given id; an id that matches none rewrites the same list. The
     * write uses commit, so it finishes before returning.
     */
    fun removeCustomOverlay(id: String) {
        val items = customOverlays.filter { it.id != id }
        preferences.edit().putString(CUSTOM_MAP_OVERLAYS, gson.toJson(items)).commit()
    }

    var selectedMapType: SelectedMapType
        get() {
            // A missing key passes -1 to SelectedMapType.fromId, which decides what that id maps
            // to.
            val id = preferences.getInt(SELECTED_MAP_TYPE, -1)
            return SelectedMapType.fromId(id)
        }
        set(type) {
            preferences.edit().putInt(SELECTED_MAP_TYPE, type.id).apply()
        }

    /**
     * Read-modify-write over the whole list. Only the first overlay with a matching id is
     * replaced, and order is kept, with new overlays appended at the end. If the stored JSON
     * cannot be parsed, customOverlays is empty and the list saved here holds only this overlay.
     */
    fun saveCustomOverlay(overlay: CustomMapOverlay) {
        val overlays = customOverlays.toMutableList()

        val existingIndex = overlays.indexOfFirst { it.id == overlay.id }
        if (existingIndex != -1) {
            // Update existing overlay
            overlays[existingIndex] = overlay
        } else {
            // Add new overlay
            overlays.add(overlay)
        }

        preferences.edit().putString(CUSTOM_MAP_OVERLAYS, gson.toJson(overlays)).commit()
    }

    var selectedMarkingMode: MarkingMode
        get() {
            // The mode is stored by its enum constant name, so renaming a MarkingMode constant
            // makes earlier saved values fall back to PRECISE.
            val savedMode = preferences.getString(LAST_MARKING_MODE, "PRECISE") ?: "PRECISE"
            return try {
                // Convert the saved string back to a MarkingMode enum value
                MarkingMode.valueOf(savedMode)
            } catch (e: IllegalArgumentException) {
                // If an error occurs (e.g., the saved string does not match any enum value),
                // fall back to the default mode (PRECISE)
               MarkingMode.PRECISE
            }
        }
        set(value) {
            // Writes the enum name, the form MarkingMode.valueOf in the getter expects.
            preferences.edit().putString(LAST_MARKING_MODE, value.name).apply()
        }

    var showCrosshair: Boolean
        get() = preferences.getBoolean(SHOW_CROSSHAIR, true)
        set(value) {
            preferences.edit { putBoolean(SHOW_CROSSHAIR, value) }
        }

    var showLocationDetails: Boolean
        get() = preferences.getBoolean(SHOW_LOCATION_DETAILS, true)
        set(value) {
            preferences.edit { putBoolean(SHOW_LOCATION_DETAILS, value) }
        }

    var showTrackChart: Boolean
        get() = preferences.getBoolean(SHOW_TRACK_CHART, true)
        set(value) {
            preferences.edit { putBoolean(SHOW_TRACK_CHART, value) }
        }

    var showTrackDirection: Boolean
        get() = preferences.getBoolean(SHOW_TRACK_DIRECTION, true)
        set(value) {
            preferences.edit { putBoolean(SHOW_TRACK_DIRECTION, value) }
        }

    var showTrackStartEndMarkers: Boolean
        get() = preferences.getBoolean(SHOW_TRACK_START_END_MARKERS, true)
        set(value) {
            preferences.edit { putBoolean(SHOW_TRACK_START_END_MARKERS, value) }
        }

    var showcaseGpsRecordingCompleted: Boolean
        get() = preferences.getBoolean(SHOWCASE_GPS_RECORDING_COMPLETED, false)
        set(value) {
            preferences.edit { putBoolean(SHOWCASE_GPS_RECORDING_COMPLETED, value) }
        }

    var showcaseIntroCompleted: Boolean
        get() = preferences.getBoolean(SHOWCASE_INTRO_COMPLETED, false)
        set(value) {
            preferences.edit { putBoolean(SHOWCASE_INTRO_COMPLETED, value) }
        }

    var showcaseMarkingModeCompleted: Boolean
        get() = preferences.getBoolean(SHOWCASE_MARKING_MODE_COMPLETED, false)
        set(value) {
            preferences.edit { putBoolean(SHOWCASE_MARKING_MODE_COMPLETED, value) }
        }

    var showcaseNewGpsFollowCompleted: Boolean
        get() = preferences.getBoolean(SHOWCASE_NEW_GPS_FOLLOW_COMPLETED, false)
        set(value) {
            preferences.edit { putBoolean(SHOWCASE_NEW_GPS_FOLLOW_COMPLETED, value) }
        }

    var showcaseTrackCompleted: Boolean
        get() = preferences.getBoolean(SHOWCASE_TRACK_COMPLETED, false)
        set(value) {
            preferences.edit { putBoolean(SHOWCASE_TRACK_COMPLETED, value) }
        }

    /**
     * Same id-with-fallback scheme as the other unit systems; an unknown id reads as Kmh.
     */
    var speedUnitSystem: SpeedUnitSystem
        get() {
            val id = preferences.getInt(SPEED_UNIT_SYSTEM_ID, 0)
            return SpeedUnitSystem.entries.find { it.systemId == id } ?: SpeedUnitSystem.Kmh
        }
        @SuppressLint("ApplySharedPref")
        set(unitSystem) {
            preferences.edit().putInt(SPEED_UNIT_SYSTEM_ID, unitSystem.systemId).commit()
        }

    /**
     * A width of 9 is used until the user saves another value; no range is enforced here.
     */
    var trackLineWidth: Int
        get() = preferences.getInt(TRACK_LINE_WIDTH, 9)
        set(value) {
            preferences.edit().putInt(TRACK_LINE_WIDTH, value).apply()
        }

    /**
     * The key string is "user_consent", which differs from the property name, so the key, not the
     * name, decides which stored value is read.
     */
    var userConsentPreferencesShown: Boolean
        get() = preferences.getBoolean(USER_CONSENT_PREFERENCES, false)
        set(value) {
            preferences.edit { putBoolean(USER_CONSENT_PREFERENCES, value) }
        }

    var waypointTutShowed: Boolean
        get() = preferences.getBoolean(WAYPOINT_TUT_SHOWED, false)
        set(value) {
            preferences.edit { putBoolean(WAYPOINT_TUT_SHOWED, value) }
        }

    var zoomPointOnSelect: Boolean
        get() = preferences.getBoolean(ZOOM_POINT_ON_SELECT, false)
        set(value) {
            preferences.edit { putBoolean(ZOOM_POINT_ON_SELECT, value) }
        }

    /**
     * These strings are the keys already written on users' devices; changing one makes its
     * property return the default and leaves the old value stored under the old key.
     */
    companion object {
        private const val ADD_POINT_WITH_CROSSHAIR = "add_point_with_crosshair"
        private const val AREA_UNIT_SYSTEM_ID = "area_unit_system_id"
        private const val CENTER_MAP_ON_POINT = "center_map_on_point"
        private const val COORDINATES_SYSTEM_ID = "coordinates_system_id"
        private const val CUSTOM_MAP_OVERLAYS = "custom_map_overlays"
        private const val DEFAULT_WAYPOINT_ICON = "default_waypoint_icon"
        private const val DISTANCE_UNIT_SYSTEM_ID = "distance_unit_system_id"
        private const val ELEVATION_UNIT_SYSTEM_ID = "elevation_unit_system_id"
        private const val EXPANDED_CREATE_ACTIONS = "expanded_create_actions"
        private const val FIGURES_LIST_SORT = "figures_list_sort"
        private const val FOCUS_CAMERA_ON_FIGURE_SELECT = "focus_camera_on_figure_select"
        private const val FOCUS_LAST_VISIBLE_REGION = "focus_last_visible_region"
        private const val GPS_REFRESH_INTERVAL = "gps_refresh_interval"
        private const val HIGH_ONLINE_MAP_QUALITY = "high_online_map_quality"
        private const val IMPORT_MORE_ACTIONS_TUT_SHOWED = "import_more_actions_tut_showed"
        private const val LAST_BACKUP_TIME = "last_backup_time"
        /**
         * "map_id" holds lastOpenedMapId, while the online map choice is under the separate
         * "map_type_id" key below.
         */
        private const val MAP_ID = "map_id"
        private const val SELECTED_MAP_TYPE = "selected_map_type"
        private const val MAPS_LIST_SORT = "maps_list_sort"
        private const val MULTI_DELETE_TUT_SHOWED = "multi_delete_tut_showed"
        private const val OFFLINE_MAP_PATH = "offline_map_path"
        private const val ONLINE_MAP_TYPE_ID = "map_type_id"
        private const val ONLINE_MAP_CACHE_TTL = "online_map_cache_ttl"
        private const val PRO_YEAR_V2_P1Y_MESSAGE_SHOWN_COUNT = "pro_year_v2_p1y_message_shown_count"
        private const val SHOW_CROSSHAIR = "show_crosshair"
        private const val SHOW_LOCATION_DETAILS = "show_location_details"
        private const val SHOW_TRACK_CHART = "show_track_chart"
        private const val SHOW_TRACK_DIRECTION = "show_track_direction"
        private const val SHOW_TRACK_START_END_MARKERS = "show_track_start_end_markers"
        private const val SHOW_DISTANCE_MARKERS = "show_distance_markers"
        private const val SHOWCASE_GPS_RECORDING_COMPLETED = "showcase_gps_recording_completed"
        private const val SHOWCASE_INTRO_COMPLETED = "showcase_intro_completed"
        private const val SHOWCASE_MARKING_MODE_COMPLETED = "showcase_marking_mode_completed"
        private const val SHOWCASE_NEW_GPS_FOLLOW_COMPLETED = "showcase_new_gps_follow_completed"
        private const val SHOWCASE_TRACK_COMPLETED = "showcase_track_completed"
        private const val SPEED_UNIT_SYSTEM_ID = "speed_unit_system_id"
        private const val TRACK_LINE_WIDTH = "track_line_width"
        private const val USER_CONSENT_PREFERENCES = "user_consent"

        private const val WAYPOINT_TUT_SHOWED = "waypoint_tut_showed"
        private const val ZOOM_POINT_ON_SELECT = "zoom_point_on_select"

        /**
         * These two match the literal keys passed to the delegated properties above and must stay
         * equal to them.
         */
        private const val APP_FIRST_USE_TIME = "app_first_use_time"
        private const val REVIEW_ACTIONS_COUNT = "review_actions_count"

        private const val LAST_PROMO_SHOWN_TIME = "last_promo_shown_time"
        private const val LAST_MARKING_MODE = "last_marking_mode"
        private const val LAST_VISIBLE_REGION = "last_visible_region"
    }

    /** Day (not night) look of the device's configuration, read when the preferences are made. */
    val isDayTheme: Boolean = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) != android.content.res.Configuration.UI_MODE_NIGHT_YES
}
