/*
 * Turns values delivered to a map fragment into changes to its views, map controller, view model
 * and preferences, with the `kind` fixed at construction selecting the branch. Each branch casts
 * the untyped argument to the type its kind expects, so a value of any other type makes the cast
 * throw. The branches share the fragment's `binding`, `mapViewModel`, `mapController` and
 * `preferences`, and several behave differently depending on the current `figureCreationState` or
 * `followGpsState`. Some work is deferred with `view?.post` to `MapFragmentAction` or
 * `DeferredViewAction`; it runs after the current message and is skipped entirely when the
 * fragment has no view. Every call returns `Unit`.
 */
package com.dallefen.haiker.view

import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import androidx.core.content.ContextCompat as ColorResolver
import com.dallefen.haiker.R
import com.dallefen.haiker.ShowcaseAnalyticsLogger
import com.dallefen.haiker.creator.SplitData
import com.dallefen.haiker.creator.models.CreatorMarker
import com.dallefen.haiker.creator.models.FigureCreateData
import com.dallefen.haiker.creator.models.GpsCreateData
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.GpsDataBlock
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.NavigationDetails
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.Fa
import com.dallefen.haiker.util.MarkerDetailsProvider
import com.dallefen.haiker.util.logAction
import com.dallefen.haiker.vm.CreateTrack
import com.dallefen.haiker.vm.DuplicatesFound
import com.dallefen.haiker.vm.DuplicatesNone
import com.dallefen.haiker.vm.FollowGpsOff
import com.dallefen.haiker.vm.FollowGpsOn
import com.dallefen.haiker.vm.FollowGpsState
import com.dallefen.haiker.vm.GpsRecordingEvent
import com.dallefen.haiker.vm.GpsRecordingState
import com.dallefen.haiker.vm.GpsRecordingStatus
import com.dallefen.haiker.vm.InitTrackCopy
import com.dallefen.haiker.vm.InitWaypointCopy
import com.dallefen.haiker.vm.MapSelectionState
import com.dallefen.haiker.vm.OpenQuickMapSelection
import com.dallefen.haiker.vm.OverviewState
import com.dallefen.haiker.vm.RecordingActive
import com.dallefen.haiker.vm.SplitState
import com.dallefen.haiker.vm.SubscriptionClearedEvent
import com.dallefen.haiker.vm.ViewAction
import com.dallefen.haiker.wrappers.MapState
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadOfflineMapActivity
import com.github.zawadz88.materialpopupmenu.popupMenu
import app.ui.MapPickerDialog
import app.ui.ModeSelected
import geo.calculateArea
import geo.calculateDistance
import extensions.getDrawableCompat
import extensions.hideView
import extensions.setTint
import extensions.setVisible
import extensions.showView
import geo.toMapPoint
import app.support.TaggedHandler
import app.util2.DialogUtils
import ads.setupAds
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import app.map.controller.MapFigureController
import com.google.android.material.dialog.MaterialAlertDialogBuilder as MaterialDialogBuilder
import app.map.FigureMapController
import showcase.applyStyle
import toolbar.ToolbarUtils
import tour.ToolbarTour
import tour.TourStep
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.NoWhenBranchMatchedException

/**
 * A single function type whose behaviour is chosen by `kind`, so one instance can be handed to any
 * API that takes `(Any?) -> Any?`. Kinds 0 to 27 each have their own branch, and every other value
 * falls into the GPS recording branch at the end. `f` is the fragment whose views and view models
 * each branch reads and changes.
 */
class MapFragmentCallback(val kind: Int, val f: MapFragment) : (Any?) -> Any? {

    /**
     * Runs the branch for `kind` with `p1` as its payload, which may be null only where a branch
     * casts to a nullable type (kinds 10, 11, 12, 26 and 27). All branches end at the single
     * `return Unit`, except kind 26, which also returns `Unit` early when its payload is null.
     */
    override fun invoke(p1: Any?): Any? {
        // The local copy shadows the property, so every branch below refers to this `f`.
        val f = this.f
        when (kind) {
            0 -> { // screenshot
                val bitmap = p1 as Bitmap
                // The progress indicator is shown before the launch. This makes it visible at
                // once, while the screenshot is saved in a coroutine on `GlobalScope`'s default
                // dispatcher and `invoke` returns without waiting for it.
                f.binding.progress.setVisible(true)
                GlobalScope.launch {
                    saveScreenshot(f, bitmap)
                }
            }
            1 -> { // FollowGps
                when (val state = p1 as FollowGpsState) {
                    is FollowGpsOn -> {
                        // The `!!` throws if the follow-GPS menu item has not been set on the
                        // fragment yet, so this state must not arrive before the menu exists. The
                        // same holds in the `FollowGpsOff` branch.
                        val menuItem = f.followGpsMenuItem!!
                        val zoomButtonOn = state.isFollowing

                        f.binding.zoomButton.setBackgroundResource(R.drawable.circular_bg_teal)
                        // The zoom button is marked selected when GPS is on but not following. For
                        // example, `isFollowing = true` leaves it unselected, and `isFollowing =
                        // false` selects it.
                        f.binding.zoomButton.isSelected = !zoomButtonOn

                        menuItem.isChecked = true
                        f.showLocationDetails(true)

                        // Rotation is only enabled while follow-GPS is on. The `FollowGpsOff`
                        // branch disables it again, and kind 10 reads its checked state to decide
                        // whether the camera uses the fix's bearing.
                        f.rotateMenuItem?.isEnabled = true
                        f.updateNavigationButtonsSize(true)
                    }
                    is FollowGpsOff -> {
                        val menuItem = f.followGpsMenuItem!!
                        f.binding.zoomButton.isSelected = false

                        f.binding.zoomButton.setBackgroundResource(R.drawable.circular_bg_secondary)
                        menuItem.isChecked = false
                        f.showLocationDetails(false)

                        f.rotateMenuItem?.isEnabled = false
                        f.updateNavigationButtonsSize(false)
                        // Switching follow-GPS off clears `navigationDetails`, which reaches kind
                        // 11 as null if that kind observes it there, hiding the navigation frame
                        // and clearing the navigation overlay.
                        f.mapViewModel.navigationDetails.value = null
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            2 -> { // UpdateSplitData
                // A payload that is not `SplitData`, including null, is ignored silently instead
                // of failing a cast.
                if (p1 is SplitData) {
                    f.binding.toolbarPanel.title.text = p1.text
                    // The split button is shown only when a split point id is set. An empty
                    // `splitPointId` hides it.
                    f.binding.splitTrack.setVisible(p1.splitPointId.length > 0)
                }
            }
            3 -> { // mapActionObserver
                when (p1 as SubscriptionClearedEvent) {
                    is SubscriptionClearedEvent -> {
                        Logger2.logDebug("MapFragment", "Initialising map in mapAction observer")
                        // The map is only initialised when the fragment's root view is visible.
                        // The work is posted rather than run inline, so it happens after the
                        // current message and is dropped if the fragment has no view.
                        if (f.binding.root.visibility == View.VISIBLE) {
                            Logger2.logDebug("MapFragment", "initOnlineMap")
                            f.view?.post { MapFragmentAction(6, f).invoke() }
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            4 -> { // mapActionObserver
                when (val action = p1 as ViewAction) {
                    is InitTrackCopy -> {
                        val track = action.track
                        val maps = action.maps

                        Logger2.logDebug("MapFragment", "Show copy track dialog")
                        val args = Bundle()
                        // The list is wrapped in an `ArrayList` because `putSerializable` takes a
                        // `Serializable`, and `ArrayList` is one. The same wrapping is repeated
                        // for the waypoint and quick-selection sheets below.
                        args.putSerializable("maps", ArrayList(maps))
                        val dialog = MapPickerDialog()
                        dialog.arguments = args

                        // The copy happens only when the user picks a map. It copies the `track`
                        // captured from this action into the chosen map's id, passing on the
                        // dialog's `copyMeta` flag.
                        dialog.onMapSelected = { map, copyMeta -> f.mapViewModel.copyTrack(track, map.id, copyMeta) }
                        dialog.show(f.childFragmentManager, "CopyTrackDialog")
                    }
                    is InitWaypointCopy -> {
                        val waypoint = action.waypoint
                        val maps = action.maps

                        Logger2.logDebug("MapFragment", "Show Copy Waypoint dialog")
                        val args = Bundle()
                        args.putSerializable("maps", ArrayList(maps))
                        val dialog = MapPickerDialog()
                        dialog.arguments = args

                        // Like the track copy, this copies the captured waypoint into the selected
                        // map's id with the user's `copyMeta` choice.
                        dialog.onMapSelected = { map, copyMeta -> f.mapViewModel.copyWaypoint(waypoint, map.id, copyMeta) }
                        dialog.show(f.childFragmentManager, "CopyWaypointDialog")
                    }
                    is OpenQuickMapSelection -> {
                        val maps = action.maps
                        // With no map selected, `-1` is passed as the current id, both to the
                        // bottom sheet and to `MapSwitchHandler`.
                        val currentMapId = (f.mapViewModel.selectedMap.value as MyMap?)?.id ?: -1
                        val bundle = Bundle().apply {
                            putSerializable("maps", ArrayList(maps))
                            putInt("current_map_id", currentMapId)
                        }
                        val selectionBottomSheet = QuickMapSelectionBottomSheet()
                        selectionBottomSheet.arguments = bundle
                        selectionBottomSheet.listener = MapSwitchHandler(currentMapId, f)
                        selectionBottomSheet.show(f.childFragmentManager, "QuickMapSelection")
                    }
                    is DuplicatesFound -> {
                        val context = f.requireContext()
                        // The answer to the duplicates dialog is handled by `DeferredViewAction(2,
                        // f, action)`, which receives the whole `DuplicatesFound` action along
                        // with its duplicates.
                        DialogUtils.showDuplicatesDialog(context, action.duplicates, DeferredViewAction(2, f, action))
                    }
                    is DuplicatesNone -> {
                        val context = f.requireContext()
                        // This dialog is informational only: the positive button has no listener,
                        // so pressing OK just dismisses it.
                        val builder = AlertDialogBuilder(context)
                        builder.setIcon(R.drawable.ic_info_white)
                        builder.setTitle(R.string.oops_something_went_wrong)
                        builder.setMessage(R.string.something_went_wrong_text)
                        builder.setPositiveButton(R.string.ok, null)
                        builder.show()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            5 -> {
                // Kind 5 and kind 7 behave the same way: each casts the payload to `MapPoint` and
                // navigates to it.
                f.navigateTo(p1 as MapPoint)
            }
            6 -> {
                // The payload must be a string resource id, not text. Kind 24 handles plain
                // strings.
                f.showSnackbarResource(p1 as Int)
            }
            7 -> {
                val waypoint = p1 as MapPoint
                f.navigateTo(waypoint)
            }
            8 -> {
                val canShowAds = p1 as Boolean

                Log.d("MapFragment", "Consent status changed: canShowAds=$canShowAds")
                // Ads are only set up when consent allows them, with the fragment's ad view and
                // the pro flag from `cryptoPreferences`. A `false` value only logs; it does not
                // tear down ads that are already shown.
                if (canShowAds) {
                    val activity = f.requireActivity()
                    activity.setupAds(f.binding.adView, f.proViewModel.cryptoPreferences.isPro)
                }
            }
            9 -> {
                val blocks = p1 as List<GpsDataBlock>
                // `zip` pairs the four rows with the blocks in order and stops at the shorter
                // list. With two blocks, only the first two rows get new text and the third and
                // fourth keep what they showed before; blocks beyond the fourth are ignored.
                listOf(f.binding.firstRow,
                    f.binding.secondRow,
                    f.binding.thirdRow,
                    f.binding.fourthRow).zip(blocks).map { (i, b) ->
                    i.firstLabel.text = b.description
                    i.thirdLabel.text = b.value
                    i.secondLabel.text = b.unit
                    i
                }
            }
            10 -> {
                // A null location changes nothing.
                val location = p1 as Location?
                location?.let {
                    // While follow is on, the camera moves only when isFollowing is true, so fixes
                    // that arrive while GPS is on but not following leave the map where it is.
                    // With tracking off (FollowGpsOff) the tracker is stopped, so a fix here is a
                    // one-off last location (MapVmCallback's find-me result), and it centres the map.
                    if (f.mapViewModel.followGpsState.value is FollowGpsOn) {
                        val followGpsState = f.mapViewModel.followGpsState
                        val isFollowing = if (followGpsState.value is FollowGpsOn) {
                            (followGpsState.value as FollowGpsOn).isFollowing
                        } else {
                            false
                        }
                        if (isFollowing) {
                            f.mapController?.moveCamera(
                                it.toMapPoint(),
                                it.bearing,
                                f.rotateMenuItem?.isChecked == true
                            )
                        }
                    } else {
                        // With follow-GPS off, the point is centred with `true` as the second
                        // argument of `centerOnPoint`. This is the only case in which a fix moves
                        // the map without checking `isFollowing`.
                        f.mapController?.centerOnPoint(it.toMapPoint(), true)
                    }
                }
            }
            11 -> {
                // Exactly three cases are handled: waiting for a location, a known distance, and
                // null. The first two show the navigation frame and pass the details on to the
                // controller; null hides the frame and clears the navigation.
                val navigationDetails = p1 as NavigationDetails?
                when (navigationDetails) {
                    is NavigationDetails.WaitingForLocation -> {
                        f.binding.frameTwo.showView()
                        // While no fix is available yet, the title shows the loading text instead
                        // of a distance.
                        f.binding.titleText.text = f.getString(R.string.loading)
                        f.mapController?.showNavigation(navigationDetails)
                    }
                    is NavigationDetails.Distance -> {
                        f.binding.frameTwo.showView()
                        f.binding.titleText.text =
                            f.getString(R.string.distance_from_location_format,
                                navigationDetails.formattedDistance)
                        f.mapController?.showNavigation(navigationDetails)
                    }
                    null -> {
                        f.binding.frameTwo.hideView()
                        f.mapController?.clearNavigation()
                    }
                    else -> {throw NoWhenBranchMatchedException()}
                }

            }
            12 -> { // quickMapName
                // A null map, or a map without a name, gives an empty toolbar title.
                // `MapFragmentAction(10, f)` is the action handed to the toolbar along with it.
                val name = (p1 as MyMap?)?.name ?: ""
                ToolbarUtils.setToolbarTitle(f, name, MapFragmentAction(10, f))
            }
            13 -> { // progress
                f.binding.progress.setVisible(p1 as Boolean)
            }
            14 -> { // State updates
                // Applies the layout for each figure-creation state. Create, GPS-recording and
                // split modes all hide figure details and collapse and hide the FAB menu. Overview
                // mode hides every extended FAB and shows the FAB menu again. Any other state type
                // throws.
                when (val state = p1 as MapSelectionState) {
                    is CreateTrack -> {
                        f.hideFigureDetails()
                        f.binding.extendedFabFour.showView()
                        f.mapController?.setMapState(MapState.Create)

                        // The toolbar is given the state's figure `type`, so track and area
                        // creation can get different toolbar actions.
                        f.updateActionsToolbar(MapState.Create, state.type)
                        f.binding.fabView.collapse()
                        f.binding.fabView.hideView()
                        f.binding.fab.hideView()

                        // The marking mode is re-applied from the figure creator each time create
                        // mode is entered, so the UI matches the creator's current mode.
                        f.updateMarkingMode(f.mapViewModel.figureCreator.markingMode)

                        // At most one tutorial is shown per entry into create mode, in this order
                        // of priority: the full track tour the first time; otherwise the
                        // marking-mode tour if it was never shown; otherwise the multi-delete
                        // dialog once. After all three have run, this branch shows nothing.
                        if (f.preferences.showcaseTrackCompleted.not()) {
                            val activity = f.requireActivity()
                            val view = f.requireView()
                            try {
                                val toolbarTour = ToolbarTour(activity)


                                // The steps run in array order. `cancel_button` is targeted by two
                                // steps, for marker history and for height points. `applyStyle`
                                // takes `true` only for the snap and next-button steps.
                                val initialTour = arrayOf( // THIS IS THE ORDER OF SHOWCASE
                                    TourStep(view.findViewById(R.id.cancel_button), activity.getString(R.string.markers_history),
                                        activity.getString(R.string.mark_history_desc)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.snap_view), activity.getString(R.string.snap_map),
                                        activity.getString(R.string.snap_map_txt)).apply { applyStyle(true) },

                                    TourStep(view.findViewById(R.id.cancel_button), activity.getString(R.string.list_of_height_points),
                                        activity.getString(R.string.timeline_of_created_waypoints)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.delete_view), activity.getString(R.string.deleting_path_elements),
                                        activity.getString(R.string.deleting_path_elements_text)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.extended_fab_five), activity.getString(R.string.splitting_route),
                                        activity.getString(R.string.splitting_route_text)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.height_measure_view), activity.getString(R.string.track_elevation_profile),
                                        activity.getString(R.string.elevation_profile_description_txt)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.undo_view), activity.getString(R.string.undoing_track_creation),
                                        activity.getString(R.string.undoing_track_creation_text)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.next_Button), activity.getString(R.string.select_marking_method),
                                        activity.getString(R.string.select_mark_method_txt)).apply { applyStyle(true) }
                                )

                                // The steps are appended to the tour's own list, and only then is
                                // the listener attached and the tour started.
                                Collections.addAll(toolbarTour.steps, *initialTour)
                                toolbarTour.listener = ShowcaseAnalyticsLogger(activity, 1)
                                toolbarTour.start()

                            } catch (e: Exception) {
                                Logger2.logThrowable(e)
                            }
                            // These flags are set after the `try`, so they are saved even when
                            // building or starting the tour throws. A failed tour is therefore not
                            // tried again. Marking the marking-mode tour as done too stops its
                            // single step from being shown again, since the full tour already ends
                            // with it.
                            f.preferences.showcaseTrackCompleted = true
                            f.preferences.showcaseMarkingModeCompleted = true
                        } else {
                            if (f.preferences.showcaseMarkingModeCompleted.not()) {
                                val activity = f.requireActivity()
                                val view = f.requireView()

                                try {
                                    val toolbarTour = ToolbarTour(activity)

                                    val initialTour =
                                        listOf(
                                            TourStep(view.findViewById(
                                                R.id.next_Button),
                                                activity.getString(R.string.select_marking_method),
                                                activity.getString(R.string.select_mark_method_txt))
                                                .apply {
                                                    // The single marking-mode step is styled by hand
                                                    // instead of with `applyStyle`, with white
                                                    // background, title, border and shadow colours, dark
                                                    // gray text and a dimmed background.
                                                    backgroundColor = android.R.color.white
                                                    textColor = R.color.darkGray
                                                    titleColor = android.R.color.white
                                                    borderColor = R.color.white
                                                    shadowColor = R.color.white
                                                    dimBackground = true
                                                }
                                        )
                                    Collections.addAll(toolbarTour.steps, *initialTour.toTypedArray())
                                    toolbarTour.listener = ShowcaseAnalyticsLogger(activity, 1)
                                    toolbarTour.start()

                                } catch (e: Exception) {
                                    Logger2.logThrowable(e)
                                }

                                // As with the full tour, this flag is set whether or not the tour
                                // started, so this step is attempted only once.
                                f.preferences.showcaseMarkingModeCompleted = true
                            } else {
                                if (f.preferences.multiDeleteTutShowed
                                        .not()
                                ) {
                                    // The multi-delete hint is a plain dialog with a positive
                                    // button that has no listener. The flag below is set as soon
                                    // as the dialog is shown, whether or not the user reads it.
                                    val builder = MaterialDialogBuilder(f.requireContext())
                                    builder.setIcon(R.drawable.ic_info_black_24dp)
                                    builder.setTitle(R.string.next_button_tutorial_title)
                                    builder.setMessage(R.string.tutorial_delete_multiple)
                                    builder.setPositiveButton(R.string.ok, null)
                                    builder.show()
                                    f.preferences.multiDeleteTutShowed = true
                                }
                            }
                        }
                    }
                    is GpsRecordingState -> {
                        f.hideFigureDetails()
                        f.binding.extendedFabFour.hideView()
                        f.binding.extendedFabFive.hideView()

                        // The controller is given `MapState.Create`, while the toolbar below gets
                        // `MapState.GpsCreate` with a fixed `Track` type. Recording therefore
                        // draws like track creation but uses the GPS toolbar.
                        f.mapController?.setMapState(MapState.Create)

                        f.updateActionsToolbar(MapState.GpsCreate, FigureType.Track)
                        f.binding.fabView.collapse()
                        f.binding.fabView.hideView()

                        f.binding.imageView.showView()
                        // The crosshair image is shown but its click listener is cleared, so
                        // tapping it does nothing while recording.
                        f.binding.imageView.setOnClickListener(null)

                        // Recording controls start in their idle layout: only the start button is
                        // visible. The `else` branch at the end of `invoke` then switches between
                        // the start, pause and paused controls as the recording status changes.
                        f.binding.cardRow.startButton.showView()
                        f.binding.cardRow.pauseButton.hideView()
                        f.binding.cardRow.stopButton.hideView()
                        f.binding.cardRow.panel.showView()
                        f.binding.fab.showView()
                        // The start, pause and stop buttons each get a `MapButtonClickListener`
                        // with its own kind, 19, 20 and 21 respectively, bound to this fragment.
                        f.binding.cardRow.startButton.setOnClickListener(
                            MapButtonClickListener(19, f)
                        )
                        f.binding.cardRow.pauseButton.setOnClickListener(MapButtonClickListener(20, f))
                        f.binding.cardRow.stopButton.setOnClickListener(MapButtonClickListener(21, f))
                        // The GPS recording tour runs only once. Its flag is set after the `try`,
                        // so a tour that throws is also marked as completed.
                        if (f.preferences.showcaseGpsRecordingCompleted
                                .not()
                        ) {
                            val activity = f.requireActivity()
                            val view = f.requireView()

                            try {
                                val toolbarTour = ToolbarTour(activity)


                                // The steps run in array order, starting with the recording graph,
                                // and only the first step uses `applyStyle(true)`. This tour's
                                // listener is built with `0` where the track tour uses `1`.
                                val initialTour = arrayOf( // THIS IS THE ORDER OF SHOWCASE
                                    TourStep(view.findViewById(R.id.gps_recording_graph), activity.getString(R.string.gps_recording_graph),
                                        activity.getString(R.string.gps_recording_graph_desc)).apply { applyStyle(true) },

                                    TourStep(view.findViewById(R.id.extended_fab_five), activity.getString(R.string.splitting_route),
                                        activity.getString(R.string.splitting_route_text)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.gps_menu_view), activity.getString(R.string.gps_track_action_menu),
                                        activity.getString(R.string.gps_track_action_menu_text)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.undo_view), activity.getString(R.string.undoing_track_creation),
                                        activity.getString(R.string.undoing_track_creation_text)).apply { applyStyle(false) },

                                    TourStep(view.findViewById(R.id.delete_view), activity.getString(R.string.deleting_path_elements),
                                        activity.getString(R.string.deleting_path_elements_text)).apply { applyStyle(false) }
                                )

                                Collections.addAll(toolbarTour.steps, *initialTour)
                                toolbarTour.listener = ShowcaseAnalyticsLogger(activity, 0)
                                toolbarTour.start()

                            } catch (e: Exception) {
                                Logger2.logThrowable(e)
                            }
                            f.preferences.showcaseGpsRecordingCompleted = true
                        }
                    }
                    is SplitState -> {
                        f.hideFigureDetails()
                        f.binding.extendedFabFive.hideView()

                        // Split mode puts the controller and toolbar into `MapState.Split` for
                        // tracks. Split points are then chosen through kind 19, which forwards the
                        // selected marker's id to `trackSplitter`.
                        f.mapController?.setMapState(MapState.Split)

                        f.updateActionsToolbar(MapState.Split, FigureType.Track)
                        f.binding.fabView.collapse()
                        f.binding.fabView.hideView()
                    }
                    is OverviewState -> {
                        // Overview hides the split button, all five extended FABs and the single
                        // FAB, and shows the FAB menu instead. The other states do the reverse.
                        f.binding.apply {
                            splitTrack.hideView()
                            extendedFabFour.hideView()
                            extendedFabFive.hideView()
                            extendedFabThree.hideView()
                            extendedFabTwo.hideView()
                            extendedFabOne.hideView()
                            fab.hideView()
                            fabView.showView()
                        }

                        f.mapController?.setMapState(MapState.Overview)
                        f.updateActionsToolbar(MapState.Overview, FigureType.Track)
                        f.binding.iconBarLeft.container.hideView()

                        // The crosshair's visibility follows the `showCrosshair` preference. The
                        // lines below also take away its click listener, background, focusability
                        // and clickability, so it cannot be interacted with in overview.
                        f.binding.imageView.setVisible(f.preferences.showCrosshair)

                        f.binding.imageView.setOnClickListener(null)
                        f.binding.imageView.background = null
                        f.binding.imageView.isFocusable = false
                        f.binding.imageView.isClickable = false
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            15 -> {
                val track = p1 as Track
                // Any figure details already shown are hidden before the new track's details are
                // shown. Kind 16 does the same for waypoints.
                f.hideFigureDetails()
                f.showTrackDetails(track)
            }
            16 -> {
                val waypoint = p1 as WayPoint
                f.hideFigureDetails()
                f.showWaypointDetails(waypoint)
            }
            17 -> {
                // The payload is only checked to be a `MapPoint`; its value is not used. A tap on
                // the map therefore just hides the figure details.
                p1 as MapPoint
                f.hideFigureDetails()
            }
            18 -> {
                val point = p1 as MapPoint
                try {
                    // `DeferredViewAction(3)` is posted, so it runs after `onFreeDrawMove` on the
                    // next line has already handled the point. The `try` only covers the posting
                    // and `onFreeDrawMove`, not the posted action when it later runs.
                    f.view?.post { DeferredViewAction(3, f, point).invoke() }
                    f.onFreeDrawMove(point)
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                }
            }
            19 -> { // updateMarkerDetails
                val selectedMarker = p1 as CreatorMarker
                try {
                    val id = selectedMarker.getId()
                    // The marker is handled differently in each state. In split mode its id
                    // becomes the split point. In track creation the point-editing FABs and the
                    // point's details are shown. In any other state, including null, nothing
                    // happens.
                    when (f.mapViewModel.figureCreationState.value as MapSelectionState?) {
                        is SplitState -> {
                            f.mapViewModel.trackSplitter.selectSplitPoint(id)
                        }
                        is CreateTrack -> {
                            // Selecting a point shows the split-toggle, Two and Three FABs with an
                            // undo icon and hides FAB One. Kind 20 reverses this, hiding Four, Two
                            // and Three and showing One again.
                            f.binding.apply {
                                extendedFabFour.showView()
                                imageView.showView()
                                extendedFabFour.setText(R.string.toggle_split)
                                extendedFabFour.icon = getDrawableCompat(f.requireContext(),
                                    R.drawable.ic_undo_white)
                                extendedFabTwo.showView()
                                extendedFabThree.showView()
                                extendedFabOne.hideView()
                            }

                            // The details are looked up by marker id among the points of the
                            // figure being created. If there is no figure, the lookup gets a null
                            // point list.
                            val details =
                                (f.mapFileManagerLazy.value as MarkerDetailsProvider).findPointDetails(id,
                                    (f.mapViewModel.figureCreator.trackLiveData.value as FigureCreateData?)?.points)
                            // If no details are found for the point, the left icon bar is hidden
                            // instead of showing stale values.
                            if (details != null) {

                                val stampLabel = details.timeStamp
                                val elevation = details.elevation
                                val pointNr = details.pointNr

                                val distanceFromStart = details.distanceFromStart
                                val distanceToFinish = details.distanceToFinish

                                val iconBarBinding = f.binding.iconBarLeft
                                iconBarBinding.container.showView()
                                iconBarBinding.coordinatesLabel.text = details.coordinates
                                // Elevation and the two distances are hidden when null, and their
                                // text is set to `""` so no earlier point's value remains. The
                                // timestamp label stays visible and shows empty text when there is
                                // no timestamp.
                                iconBarBinding.elevationLabel.setVisible(elevation != null)
                                iconBarBinding.elevationLabel.text = elevation.orEmpty()
                                iconBarBinding.pointNrLabel.text = pointNr
                                iconBarBinding.timeStampLabel.text = stampLabel.orEmpty()
                                iconBarBinding.distanceFromStartLabel.setVisible(distanceFromStart != null)
                                iconBarBinding.distanceFromStartLabel.text =
                                    distanceFromStart.orEmpty()
                                iconBarBinding.distanceToFinishLabel.setVisible(distanceToFinish != null)
                                iconBarBinding.distanceToFinishLabel.text =
                                    distanceToFinish.orEmpty()
                            } else {
                                f.binding.iconBarLeft.container.hideView()
                            }
                        }
                        else -> {
                        }
                    }

                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                }
            }
            20 -> {
                // The list's contents are not used; the payload only has to be a list. It resets
                // the FAB layout that kind 19 sets, and only in track creation.
                p1 as List<*>
                try {
                    if (f.mapViewModel.figureCreationState.value is CreateTrack) {
                        f.binding.extendedFabFour.hideView()
                        f.binding.extendedFabTwo.hideView()
                        f.binding.extendedFabThree.hideView()
                        f.binding.extendedFabOne.showView()
                    }
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                }

            }
            21 -> {
                val mode = (p1 as ModeSelected).mode
                (f.mapViewModel.figureCreator.trackLiveData.value as FigureCreateData?)?.markingMode = mode
                f.preferences.selectedMarkingMode = mode
                f.updateMarkingButtons(mode)
                f.updateMarkingMode(mode)
            }
            22 -> { // startGpsCreateObserver
                val accepted = p1 as Boolean
                // A `true` payload means location access was granted. `false` only shows the
                // location-permission-denied snackbar, and recording is not started.
                if (accepted) {
                    val viewModel = f.mapViewModel
                    val context = f.requireContext()
                    // Wrapping the start in a lambda lets the same call either run at once or be
                    // passed to the permission request as its callback.
                    val startGpsCreate = { viewModel.initGpsTrackRecording(context) }
                    // Notification permission is only requested on Android 13 and newer
                    if (Build.VERSION.SDK_INT >= 33) {
                        val permissionRequest = com.lanvonex.ezpermission.EzPermission.with(context)
                        // The requested set is cleared before filling it, so POST_NOTIFICATIONS is
                        // the only permission in it. startGpsCreate is not run here; it is handed
                        // over to the request as its answer.
                        val permissions = arrayOf("android.permission.POST_NOTIFICATIONS")
                        val requested = permissionRequest.permissions
                        requested.clear()
                        requested.addAll(permissions)
                        // The callback ignores the request's three arguments, so recording starts
                        // whatever the user answers to the notification prompt.
                        permissionRequest.request { _, _, _ -> startGpsCreate.invoke() }
                    } else {
                        startGpsCreate.invoke()
                    }
                    // Location details are shown and the analytics action is logged right away,
                    // before the notification request is answered on Android 13 and newer.
                    f.showLocationDetails(true)
                    f.analytics.logAction(Fa.MapAction.RecordGpsTrack)

                    // A long toast with the loading text is shown when the GPS track state is
                    // still null at this point.
                    if (f.mapViewModel.gpsTrackState.value == null)
                        Toast.makeText(f.requireContext(), R.string.loading, Toast.LENGTH_LONG).show()
                } else {
                    f.showSnackbarResource(R.string.location_permission_denied)
                }
            }
            23 -> { // MapSelected
                (p1 as SelectionBase).let {
                    when (p1) {
                        is MapSelection -> {
                            // The online map is rebuilt only when the current controller is not a
                            // `MapFigureController`, and the offline map only when it is not a
                            // `FigureMapController`. For example, selecting an online map while a
                            // `FigureMapController` is active takes this branch.
                            if (p1.isOnline && f.mapController !is MapFigureController) {
                                Logger2.logDebug("MapFragment", "Initialising online map from map selector")

                                // Both rebuild paths call `setTrackRecording(true)` and refresh
                                // the marking buttons before posting the map initialisation. That
                                // initialisation runs after the current message, and not at all
                                // when the fragment has no view.
                                f.mapViewModel.setTrackRecording(true)
                                f.updateMarkingButtons(f.mapViewModel.figureCreator.markingMode)
                                Logger2.logDebug("MapFragment", "initOnlineMap")
                                f.view?.post { MapFragmentAction(6, f).invoke() }
                            } else if (p1.isOnline.not() && f.mapController !is FigureMapController) {
                                Logger2.logDebug("MapFragment", "Initialising offline map from map selector")

                                f.mapViewModel.setTrackRecording(true)

                                f.updateMarkingButtons(f.mapViewModel.figureCreator.markingMode)
                                Logger2.logDebug("MapFragment", "initOfflineMap")
                                f.view?.post { MapFragmentAction(9, f).invoke() }
                            } else {
                                val mapType = p1.map
                                Logger2.logDebug("MapFragment", "Set map overlay type")

                                f.mapController?.setMapType(mapType)

                                // The crosshair and label are tinted white on dark map types and
                                // black on light ones, so they stay visible against the map.
                                val tint = when (mapType.isDark) {
                                    true -> R.color.white
                                    false -> R.color.black
                                }

                                f.binding.imageView.setTint(tint)
                                f.binding.labelText.setTextColor(ColorResolver.getColor(f.binding.labelText.context,
                                    tint))
                                f.showCopyright(mapType.copyrightText)
                            }
                        }
                        is DownloadSelection ->
                            f.startActivityForResult(Intent(f.requireContext(), DownloadOfflineMapActivity::class.java), 47131)
                        is TypeSelection ->
                            f.openMapTypeSelector(p1.mapType)
                        is ProSelection ->
                            f.proViewModel.sendEvent(com.dallefen.haiker.vm.OpenShopEvent)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            24 -> {
                f.showSnackbar(p1 as String)
            }
            25 -> { // openTrackActionMenu
                val track = p1 as Track
                when (track.type) {
                    FigureType.Track -> {
                        Logger2.logDebug("MapFragment", "Show track actions")
                        // Tracks and areas each get their own popup menu builder, and both menus
                        // are anchored to the shortcut panel's action button. Any other figure
                        // type throws.
                        val popupMenu = popupMenu(TrackActionLambda(f, track, 2))
                        popupMenu.show(f.requireContext(), f.binding.shortcutPanel.actionButton)
                    }
                    FigureType.Area -> {
                        Logger2.logDebug("MapFragment", "Show area actions")

                        val popupMenu = popupMenu(TrackMenuAction(f, track, 29))
                        popupMenu.show(f.requireContext(), f.binding.shortcutPanel.actionButton)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            26 -> { // updateFigureInfo
                // A null figure ends this branch at once, before the controller or the toolbar is
                // touched.
                val figure = p1 as FigureCreateData? ?: return Unit
                val type = figure.type
                val mapController = f.mapController
                // When there is no map controller, the figure is not drawn, but the toolbar label
                // and undo button below are still updated.
                if (mapController != null) {
                    when (type) {
                        FigureType.Track -> mapController.onPolygonCreated(figure)
                        FigureType.Area -> mapController.onFigureCreated(figure)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                val toolbarPanel = f.binding.toolbarPanel
                val unitFormatter = f.unitFormatter
                val context = f.requireContext()
                // The points are unwrapped from their creator entries, so the distance and area
                // helpers only see the coordinates.
                val points = figure.points.map { it.point }
                val labelText = when (type) {
                    // `Locale.US` only fixes how the format string is applied. The numbers
                    // themselves come already formatted in the user's units from `unitFormatter`.
                    FigureType.Track -> String.format(
                        Locale.US, "%s: %s",
                        context.getString(R.string.distance),
                        unitFormatter.formatDistance(calculateDistance(points, false))
                    )

                    // An area gets two lines: the `R.string.area` label with the distance computed
                    // with `true` as the second argument, then the `R.string.aread` label with the
                    // formatted `calculateArea` result.
                    FigureType.Area -> String.format(
                        Locale.US, "%s: %s\n%s: %s",
                        context.getString(R.string.area),
                        unitFormatter.formatDistance(calculateDistance(points, true)),
                        context.getString(R.string.aread),
                        unitFormatter.formatArea(calculateArea(points))
                    )

                    else -> throw NoWhenBranchMatchedException()
                }
                toolbarPanel.title.text = labelText

                // Undo is enabled only while the creator's undo history has at least one entry, so
                // it is disabled again after the last step is undone.
                toolbarPanel.undoButton.isEnabled = !f.mapViewModel.figureCreator.undoHistory.isEmpty()
            }
            27 -> { // UpdateDistance
                // A null recorded track leaves both the map and the title unchanged.
                val track = p1 as GpsCreateData?
                track?.let {
                    f.mapController?.onTrackCreated(track)

                    // The title shows the recorded distance, computed with the one-argument form
                    // of `calculateDistance`, unlike the creator branch above.
                    f.binding.toolbarPanel.title.text = String.format(
                        Locale.US, "%s: %s",
                        f.getString(R.string.distance),
                        f.unitFormatter.formatDistance(calculateDistance(track.points))
                    )
                }
            }
            else -> { // GPS recording controls
                // Every `kind` not handled above comes here and must carry a `GpsRecordingStatus`.
                // Active shows only the pause button, paused shows only the paused controls, and
                // stopped hides the whole panel. Any other status throws.
                val state = p1 as GpsRecordingStatus
                when (state) {
                    RecordingActive -> {
                        val cardRow = f.binding.cardRow
                        cardRow.startButton.hideView()
                        cardRow.pausedControls.hideView()
                        cardRow.pauseButton.showView()
                    }
                    GpsRecordingEvent.PAUSED -> {
                        val cardRow = f.binding.cardRow
                        cardRow.startButton.hideView()
                        cardRow.pauseButton.hideView()
                        cardRow.pausedControls.showView()
                    }
                    GpsRecordingEvent.STOPPED -> {
                        val cardRow = f.binding.cardRow
                        cardRow.startButton.hideView()
                        cardRow.pauseButton.hideView()
                        cardRow.pausedControls.hideView()
                        cardRow.panel.hideView()
                        f.showLocationDetails(false)
                        // On stop, the recorded track's drawn figure is removed first, and the
                        // track is then passed back to `onTrackCreated`. A null track skips both
                        // calls.
                        f.mapViewModel.gpsTrackCreator.trackLiveData.value?.let { it.figure?.remove(); f.mapController?.onTrackCreated(it) }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
        // Every branch returns `Unit`, so callers only ever get `Unit` back from this function.
        return Unit
    }
}
