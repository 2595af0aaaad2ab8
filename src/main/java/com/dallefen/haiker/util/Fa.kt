/*
 * Gathers the analytics event names into one enum per screen or flow, and each enum implements
 * ActionEvent by carrying its name in id, so any entry can be passed where an ActionEvent is
 * logged. Only the id string reaches analytics. Renaming an entry changes nothing that is logged,
 * while editing an id starts a new event.
 */
package com.dallefen.haiker.util

/**
 * Analytics action names, grouped by screen. Each id is the event name logged (at most 40
 * characters, letters, digits and underscores).
 */
object Fa {
    /**
     * These ids start with "map_", as do those of MapListAction, so a filter on the "map_" prefix
     * matches both enums.
     */
    enum class MapAction(override val id: String) : ActionEvent {
        AutomaticallyRotateMap("map_automatically_rotate_map"),
        CreateArea("map_create_area"),
        CreateTrack("map_create_track"),
        CreateWaypoint("map_create_waypoint"),
        DeleteDuplicates("map_delete_duplicates"),
        ExportMap("map_export_map"),
        FollowGps("map_follow_gps"),
        MapType("map_map_type"),
        MergeTracks("map_merge_tracks"),
        MyLocation("map_my_location"),
        OpenFile("map_open_file"),
        RecordGpsTrack("map_record_gps_track"),
        ScreenshotDraw("map_screenshot_draw"),
        Search("map_search"),
        ShowMarkingModeSelection("map_show_marking_mode_selection"),
        TracksList("map_tracks_list"),
        Visibility("map_visibility"),
    }

    /**
     * These ids use the prefix "figures_list_", which is not the enum's name.
     */
    enum class MapFiguresListAction(override val id: String) : ActionEvent {
        ChangeColor("figures_list_change_color"),
        ChangeIcon("figures_list_change_icon"),
        Delete("figures_list_delete"),
        Export("figures_list_export"),
        Merge("figures_list_merge"),
        VisibilityOff("figures_list_visibility_off"),
        VisibilityOn("figures_list_visibility_on"),
    }

    enum class MapListAction(override val id: String) : ActionEvent {
        Delete("map_list_delete"),
        Export("map_list_export"),
        OpenList("map_list_open_list"),
        OpenTrack("map_list_open_track"),
        Rename("map_list_rename"),
    }

    enum class MarkingModeSelection(override val id: String) : ActionEvent {
        FreeTap("marking_mode_free_tap"),
        Precise("marking_mode_precise"),
    }

    /**
     * Unlike the other enums, these ids share no prefix: there is one in-app update event, and a
     * done and a cancelled event for each of four showcases.
     */
    enum class RandomActions(override val id: String) : ActionEvent {
        InAppUpdateCompleted("in_app_update_completed"),
        /**
         * At 32 characters this is the longest id here, eight under the 40-character limit.
         */
        ShowcaseGpsRecordingCancelled("showcase_gps_recording_cancelled"),
        ShowcaseGpsRecordingDone("showcase_gps_recording_done"),
        ShowcaseIntroCancelled("showcase_intro_cancelled"),
        ShowcaseIntroDone("showcase_intro_done"),
        ShowcaseMarkingModeCancelled("showcase_marking_mode_cancelled"),
        ShowcaseMarkingModeDone("showcase_marking_mode_done"),
        ShowcaseTrackCancelled("showcase_track_cancelled"),
        ShowcaseTrackDone("showcase_track_done"),
    }

    /**
     * These ids start with "track_", as do those of TrackEditAction, so the prefix alone does not
     * tell the two enums apart.
     */
    enum class TrackAction(override val id: String) : ActionEvent {
        /**
         * WaypointAction has the same three photo ids under the "waypoint_" prefix.
         */
        AddPhoto("track_add_photo"),
        AddPhotoInDialog("track_add_photo_in_dialog"),
        AddPhotoInList("track_add_photo_in_list"),
        ChangeColor("track_change_color"),
        Copy("track_copy"),
        Delete("track_delete"),
        EditInfo("track_edit_info"),
        EditPoints("track_edit_points"),
        Export("track_export"),
        Hide("track_hide"),
        Navigate("track_navigate"),
        PointsList("track_points_list"),
        Reverse("track_reverse"),
        Share("track_share"),
        Split("track_split"),
    }

    /**
     * Each id here begins with "track_edit_", the TrackAction prefix followed by "edit_".
     */
    enum class TrackEditAction(override val id: String) : ActionEvent {
        Crosshair("track_edit_crosshair"),
        Delete("track_edit_delete"),
        DeleteAll("track_edit_delete_all"),
        FreeTap("track_edit_free_tap"),
        Insert("track_edit_insert"),
        Undo("track_edit_undo"),
        Update("track_edit_update"),
    }

    enum class WaypointAction(override val id: String) : ActionEvent {
        AddPhoto("waypoint_add_photo"),
        AddPhotoInDialog("waypoint_add_photo_in_dialog"),
        AddPhotoInList("waypoint_add_photo_in_list"),
        ChangeIcon("waypoint_change_icon"),
        Copy("waypoint_copy"),
        Delete("waypoint_delete"),
        EditInfo("waypoint_edit_info"),
        Export("waypoint_export"),
        Hide("waypoint_hide"),
        Navigate("waypoint_navigate"),
        Share("waypoint_share"),
    }
}
