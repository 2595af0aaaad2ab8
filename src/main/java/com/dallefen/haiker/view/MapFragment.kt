/*
 * Runs the map screen of one map. It chooses an online Google map or the offline controller from
 * the preferences, then shows and hides the panels, toolbars and buttons for figure details, track
 * and area drawing, GPS recording and track splitting, driven by `MapViewModel` LiveData and user
 * taps. Shared state is `mapController` (null until a map is ready), the menu items cached in
 * `onCreateOptionsMenu`, `isFreeDrawing` and two main-thread handlers. `onCreate` enables the
 * menu, `onViewCreated` starts the map, the observers and `loadMap`, and `onMapLoaded` restores a
 * running GPS recording before it starts the figures observer. `onDestroyView` clears the handlers
 * and the online map, and keeps a recording alive through the location service; results of started
 * activities come back by request code in `onActivityResult`.
 */
package com.dallefen.haiker.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.core.base.BaseActivity
import app.core.base.BaseFragment
import app.core.base.Event
import appbar.setupToolbar
import units.UnitFormatter as UnitValueFormatter
import com.dallefen.haiker.Config
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.MarkingMode
import com.dallefen.haiker.databinding.MapFragmentBinding
import com.dallefen.haiker.db.Preferences
import com.dallefen.haiker.dialog.ColorPickerDialog
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapFigure
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.photo.PhotoSourcePicker
import com.dallefen.haiker.tiles.SelectedMapType
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.TrackDetailsPresenter as ChartLoader
import com.dallefen.haiker.util.ConsentManager
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.Fa
import com.dallefen.haiker.util.DialogHelper
import com.dallefen.haiker.util.LocationUpdateService
import com.dallefen.haiker.util.PhotoManager
import com.dallefen.haiker.util.TrackDialog
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.util.WaypointDialog
import com.dallefen.haiker.vm.GpsRecordingState
import com.dallefen.haiker.vm.GpsRecordingStatus
import com.dallefen.haiker.vm.OpenSearch
import com.dallefen.haiker.vm.MainViewModel
import com.dallefen.haiker.vm.CreateTrack
import com.dallefen.haiker.vm.MapViewModel
import com.dallefen.haiker.vm.OpenMapFiguresList
import com.dallefen.haiker.util.MarkerDetailsProvider as MapFileManager
import com.dallefen.haiker.wrappers.MapState
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import delegates.viewBinding
import dialog.ProgressDialogFragment
import extensions.getDrawableCompat
import extensions.gone
import extensions.setFormattedText
import geo.toMapPoint
import extensions.toggleVisibility
import extensions.visible
import logging.Logger2
import app.map.controller.BaseMapController
import app.map.controller.MapFigureController
import app.map.FigureMapController as OfflineMapController
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.maps.ui.LabelItem as PhotoFooterItem
import app.maps.ui.PhotoItem
import app.maps.ui.PhotoGridAdapter as PhotosAdapter
import tour.ToolbarTour as ShowcaseSequence
import tour.TourStep as ShowcaseTarget
import app.util2.maybeRequestReview
import dialogs.showExportDialog as showExportFormatDialog
import java.io.File
import java.util.Collections
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import com.dallefen.haiker.model.BoundBox
import geo.deviation

class MapFragment : BaseFragment(R.layout.map_fragment) {

    /**
     * Comes from Koin's `sharedViewModel`, so it is the host activity's instance; events sent
     * through it, such as `OpenSearch` or `OpenMapFiguresList`, leave this screen.
     */
    val proViewModel: MainViewModel by sharedViewModel()
    /**
     * Scoped to this fragment by Koin's `viewModel`; it holds the map, the figures, the creation
     * state and the GPS recording that this screen observes.
     */
    val mapViewModel: MapViewModel by viewModel()
    val preferences: Preferences by inject()
    val unitFormatter: UnitFormatter by inject()
    private val chartLoader: ChartLoader by inject()
    val analytics: AnalyticsLogger by inject()
    private val mapFileManager: MapFileManager by inject()
    private val photoManager: PhotoManager by inject()

    /**
     * Null until a map controller is assigned. Nearly every use goes through a safe call, so taps
     * that arrive before the map is ready do nothing.
     */
    var mapController: BaseMapController? = null
    /**
     * Filled in `onCreateOptionsMenu` and null before the menu exists. The compass long-press goes
     * through this item.
     */
    var rotateMenuItem: MenuItem? = null
    /**
     * `navigateTo` needs this item and refuses to navigate while it is null; its checked state
     * decides whether GPS follow is switched on.
     */
    var followGpsMenuItem: MenuItem? = null
    /**
     * Set in `onCreateOptionsMenu` and ticked by the `figuresVisible` observer; `menuVisibility`
     * exposes it.
     */
    private var visibilityMenuItem: MenuItem? = null
    private var googleMapFragment: SupportMapFragment? = null
    /**
     * Gates `onFreeDrawMove`: camera moves add free-draw points only while this is true.
     */
    var isFreeDrawing = false
    /**
     * Assigned as the last step of `onViewCreated`. The photo button in the waypoint panel uses
     * it, so that panel must not be built before then.
     */
    lateinit var photoHandler: PhotoSourcePicker

    /**
     * Runs on the main thread; `onDestroyView` drops anything still queued on it.
     */
    val mapLoadHandler = Handler(Looper.getMainLooper())
    /**
     * Binds `MapFragmentBinding` onto the fragment's root view; every panel and button below is
     * reached through it.
     */
    val binding by viewBinding(MapFragmentBinding::bind)
    /**
     * Debounces the free-draw commit in `onFreeDrawMove`; it is cleared together with
     * `mapLoadHandler` in `onDestroyView`.
     */
    private val mapMoveHandler = Handler(Looper.getMainLooper())

    /**
     * Callbacks handed to the map controllers. Each one only forwards to a method of this
     * fragment, so the controllers never touch views directly.
     */
    private val onCameraMove: (MapPoint) -> Unit = { onFreeDrawMove(it) }
    private val onWaypointClick: (WayPoint) -> Unit = { showWaypointDetails(it) }
    private val onTrackClick: (Track) -> Unit = { showTrackDetails(it) }
    private val onMapClick: (MapPoint) -> Unit = { hideFigureDetails() }
    private val onNavigateClick: (MapPoint) -> Unit = { navigateTo(it) }
    private val onCopyrightChange: (Int?) -> Unit = { showCopyright(it) }
    private val onLocationDetailsToggle: (Boolean) -> Unit = { showLocationDetails(it) }
    /**
     * Order matters here: the GPS recording is drawn first, then the figures observer starts.
     * `isAfterImport()` consumes the import flag, so only the first load after an import passes
     * true.
     */
    private val onMapLoaded: () -> Unit = {
        restoreGpsTrack()
        initFiguresObserver(isAfterImport())
    }

    /**
     * Acts only while the creation state is `CreateTrack`. It first resets the buttons to a single
     * mark-point button and hides delete, delete-all, insert and the creation info, then picks per
     * mode. PRECISE shows the button and the crosshair, FREE_DRAW keeps only the crosshair, and
     * FREE_TAP hides both.
     */
    fun updateMarkingControls(mode: MarkingMode) {
        if (mapViewModel.figureCreationState.value is CreateTrack) {
            val views = binding
            views.markPoint.setText(2131886110)
            views.markPoint.icon = getDrawableCompat(requireContext(), 2131230900)
            views.deletePoint.gone()
            views.deleteAll.gone()
            views.insertPoint.gone()
            views.creationInfo.root.gone()
            when (mode) {
                MarkingMode.PRECISE -> {
                    views.markPoint.visible()
                    views.crosshair.visible()
                }

                MarkingMode.FREE_DRAW -> {
                    views.markPoint.gone()
                    views.crosshair.visible()
                }

                MarkingMode.FREE_TAP -> {
                    views.markPoint.gone()
                    views.crosshair.gone()
                }
            }
        }
    }

    /**
     * Uses `==` against the `GpsRecordingState` value. When recording, location updates restart on
     * the current controller and the points the recorder already holds are redrawn; a null
     * `trackData` leaves the map without a recorded line.
     */
    fun restoreGpsTrack() {
        if (mapViewModel.figureCreationState.value == GpsRecordingState) {
            mapController?.startLocationUpdates(mapViewModel.locationProvider)
            val trackData = mapViewModel.gpsTrackCreator.trackData.value
            if (trackData != null) {
                mapController?.drawGpsTrack(trackData)
            }
        }
    }

    /**
     * Opens `TrackDialog` with an empty form. The color starts as red for a track and as
     * `Config.DEFAULT_AREA_COLOR` for an area.
     */
    fun showSaveFigureDialog(points: List<MapPoint>, type: FigureType, onSaved: () -> Unit) {
        Logger2.logDebug(LOG_TAG, "Show save track dialog")
        val color = when (type) {
            FigureType.Track -> Color.RED
            FigureType.Area -> Config.DEFAULT_AREA_COLOR
        }
        val data = TrackDialog.Data(title = getString(2131886674), color = color, figureType = type)
        val bundle = Bundle()
        // `TrackDialog` reads its form data from the "data" argument, so the same key is used in
        // `showEditTrackDialog`.
        bundle.putSerializable("data", data)
        val dialog = TrackDialog()
        dialog.arguments = bundle
        // `points` is copied into a new mutable list when the dialog confirms, and
        // `CreateTrackAction` receives that copy together with the name, description, color and
        // photos the user entered.
        dialog.listener = { result ->
            CreateTrackAction(this, points.toMutableList(), type, onSaved).invoke(result.name, result.description, result.color, result.photos)
        }
        dialog.show(parentFragmentManager, "TrackDialog")
    }

    /**
     * A non-null string resource shows the attribution text. Null hides the view and empties it,
     * so no stale text remains when a map without attribution loads.
     */
    fun showCopyright(textRes: Int?) {
        Logger2.logDebug(LOG_TAG, "Show copyright")
        val copyright = binding.copyright
        if (textRes != null) {
            copyright.visible()
            copyright.text = getString(textRes)
            return
        }
        copyright.gone()
        copyright.text = ""
    }

    /**
     * Each state rebinds or detaches every toolbar listener, so nothing from a previous state
     * survives. Every state except `Overview` hides the action bar and locks the drawer through
     * `setMainUiVisible(false)`.
     */
    fun updateActionsToolbar(state: MapState, type: FigureType) {
        Logger2.logDebug(LOG_TAG, "Actions toolbar state - ${state.name}")
        when (state) {
            MapState.Overview -> {
                val toolbar = binding.actionsToolbar
                toolbar.root.gone()
                // Listeners are set to null in Overview, so a hidden toolbar keeps no references
                // to callbacks from the last creation.
                toolbar.closeButton.setOnClickListener(null)
                toolbar.doneButton.setOnClickListener(null)
                toolbar.undoButton.setOnClickListener(null)
                toolbar.title.text = ""
                setMainUiVisible(true)
            }

            MapState.Create -> {
                val toolbar = binding.actionsToolbar
                toolbar.root.visible()
                // Closing asks for confirmation first. Only the positive button ends creation; the
                // negative button does nothing.
                toolbar.closeButton.setOnClickListener {
                    showDiscardDialog({ mapViewModel.closeTrackCreation() }, {})
                }
                toolbar.title.text = "-"
                toolbar.doneButton.visible()
                // The done button gets the figure type together with the number passed to
                // `FigureClickListener`; the GPS state below passes a different one.
                toolbar.doneButton.setOnClickListener(FigureClickListener(this, type, 0))
                toolbar.undoButton.visible()
                toolbar.undoButton.setOnClickListener(MapButtonClickListener(23, this))
                setMainUiVisible(false)
            }

            MapState.GpsCreate -> {
                val toolbar = binding.actionsToolbar
                toolbar.root.visible()
                // Here a confirmed close stops the GPS recording, instead of closing drawing as in
                // `Create`.
                toolbar.closeButton.setOnClickListener {
                    showDiscardDialog({ mapViewModel.stopGpsTrackRecording(requireContext()) }, {})
                }
                // The title starts with the distance label and a formatted zero. For example, in
                // metric units it reads "label: 0 …" until the recording observers change it.
                toolbar.title.text = String.format(
                    Locale.US,
                    "%s: %s",
                    getString(2131886282),
                    unitFormatter.formatDistance(0.0),
                )
                toolbar.doneButton.visible()
                toolbar.doneButton.setOnClickListener(FigureClickListener(this, type, 1))
                // There is no undo for a GPS recording, so the button is hidden and its listener
                // removed.
                toolbar.undoButton.gone()
                toolbar.undoButton.setOnClickListener(null)
                // Location updates start as soon as the GPS toolbar appears, using the view
                // model's location provider.
                mapController?.startLocationUpdates(mapViewModel.locationProvider)
                setMainUiVisible(false)
            }

            MapState.Split -> {
                val toolbar = binding.actionsToolbar
                toolbar.root.visible()
                toolbar.doneButton.gone()
                toolbar.undoButton.gone()
                // Split mode has only a close button, and it closes the split right away with no
                // discard dialog.
                toolbar.closeButton.setOnClickListener { mapViewModel.closeTrackSplit() }
                toolbar.title.text = getString(2131886670)
                setMainUiVisible(false)
            }
        }
    }

    /**
     * Showing makes the two panels visible only when `locationInfo` is `GONE`, so calling it twice
     * changes nothing. Either way the toggle button takes the opposite visibility of the panels.
     */
    fun showLocationDetails(show: Boolean) {
        Logger2.logDebug(LOG_TAG, "Show location details")
        if (show) {
            if (binding.locationInfo.visibility == View.GONE) {
                binding.locationDetails.visible()
                binding.locationInfo.visible()
            }
            binding.showLocationDetailsButton.gone()
            return
        }
        binding.locationDetails.gone()
        binding.locationInfo.gone()
        binding.showLocationDetailsButton.visible()
    }

    fun showMyLocation() {
        Logger2.logDebug(LOG_TAG, "Show my location")
        val context = requireContext()
        // A result of 0 is `PERMISSION_GRANTED`. Both fine and coarse location must be granted,
        // otherwise the permission request runs instead.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 &&
            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0
        ) {
            val viewModel = mapViewModel
            // The last known location comes back untyped. Only an `android.location.Location`
            // centers the map; null or any other value is ignored.
            viewModel.locationProvider.requestLastLocation { (it as? android.location.Location)?.let { l -> mapController?.centerOnPoint(l.toMapPoint(), true) } }
            return
        }
        // After the user grants permission, the method calls itself again, and this time the
        // permission check passes.
        DialogHelper.requestLocationPermissions(requireContext(), { showMyLocation() }, {})
    }

    /**
     * Does nothing when the host is not `MainActivity`. Otherwise the action bar and the drawer
     * lock always change together.
     */
    fun setMainUiVisible(visible: Boolean) {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            if (visible) {
                mainActivity.supportActionBar?.show()
                mainActivity.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                mainActivity.supportActionBar?.hide()
                mainActivity.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
    }

    /**
     * `chartLoader` fills the `trackDetails` panel for this track. `hideFigureDetails` later
     * cancels the `loadJob` it starts.
     */
    fun showTrackDetails(track: Track) {
        chartLoader.show(
            binding.trackDetails,
            track,
            MapFragmentCallback(25, this),
            TrackMenuAction(this, track, 29),
            MapActionInvoker(this, track, 1),
        )
    }

    /**
     * Non-cancelable: back or an outside tap won't close it, so exactly one of the two callbacks
     * runs.
     */
    fun showDiscardDialog(onConfirm: () -> Unit, onCancel: () -> Unit) {
        MaterialAlertDialogBuilder(requireContext())
            .setIcon(2131230955)
            .setTitle(2131886818)
            .setMessage(2131886817)
            .setCancelable(false)
            .setPositiveButton(2131886828) { _, _ -> onConfirm() }
            .setNegativeButton(2131886549) { _, _ -> onCancel() }
            .show()
    }

    /**
     * Fills and shows the waypoint panel from `point` alone. Tapping the navigate button starts
     * `navigateTo` with the waypoint's coordinate.
     */
    fun showWaypointDetails(point: WayPoint) {
        Logger2.logDebug(LOG_TAG, "Show waypoint details")
        val details = binding.waypointDetails
        details.root.visible()
        details.name.text = point.name
        val coordinate = unitFormatter.toCoordinates(point.coordinate.latitude, point.coordinate.longitude)
        // `toCoordinates` formats latitude and longitude in the user's chosen units before
        // printing.
        details.coordinates.text = coordinate.print(false)
        details.elevation.text = String.format(
            Locale.US,
            "%s: %s",
            getString(2131886303),
            unitFormatter.formatElevation(point.coordinate.elevation),
        )
        val description = details.description
        description.setFormattedText(point.description)
        // The description row is hidden when the text is empty.
        description.toggleVisibility(point.description.length > 0)
        details.navigateButton.setOnClickListener { navigateTo(point.coordinate) }
        details.root.setOnClickListener(ActionClickListener(1, this, point))
        // The add-photo action appends the picked photos to the photos of the `point` shown here
        // and saves the result through `updateWaypoint`.
        val adapter = PhotosAdapter(
            MapPhotoOrSaveCallback(this, point, 0),
            { photoHandler.showSourcePicker { photos -> mapViewModel.updateWaypoint(point.copy(photos = point.photos + photos)) } },
        )
        // For example, two photos give [PhotoItem, PhotoItem, footer]. A waypoint with no photos
        // gives an empty list with no footer.
        val items = ArrayList<Any>()
        items.addAll(point.photos.map { PhotoItem(it) })
        if (point.photos.isNotEmpty()) {
            items.add(PhotoFooterItem)
        }
        adapter.submitList(items)
        details.photos.adapter = adapter
    }

    /**
     * Asks for the opposite of the item's current check state; the item's check mark itself is not
     * changed here. Without both location permissions it asks for them first and retries after
     * they are granted.
     */
    fun toggleGpsFollow(item: MenuItem) {
        Logger2.logDebug(LOG_TAG, "Toggle GPS follow")
        val context = requireContext()
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 &&
            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0
        ) {
            mapViewModel.toggleLocationTracking(requireContext(), !item.isChecked, false)
            return
        }
        DialogHelper.requestLocationPermissions(requireContext(), { toggleGpsFollow(item) }, {})
    }

    /**
     * The picker starts at the track's current render color. The boolean tells it whether the
     * figure is an area.
     */
    fun showTrackColorDialog(track: Track) {
        Logger2.logDebug(LOG_TAG, "Show update track color dialog")
        val dialog = ColorPickerDialog.newInstance(
            track.renderColor,
            2131886163,
            track.type == FigureType.Area,
        )
        // `updateTrack` receives a copy of the track whose `color` is set to the picked value.
        dialog.onColorSelected = { color -> mapViewModel.updateTrack(track.copy().also { it.color = color }) }
        dialog.show(parentFragmentManager, "ColorPicker")
    }

    /**
     * Clears any map selection first, then sets the mode icon, the mark-point button and the
     * crosshair state for the given mode.
     */
    fun applyMarkingMode(mode: MarkingMode) {
        mapController?.clearSelection()
        val icon = when (mode) {
            MarkingMode.PRECISE -> 2131230939
            MarkingMode.FREE_DRAW -> 2131230958
            MarkingMode.FREE_TAP -> 2131230959
        }
        binding.markingModeButton.setImageResource(icon)
        binding.markingModeButton.visible()
        when (mode) {
            MarkingMode.PRECISE -> binding.markPoint.visible()
            MarkingMode.FREE_DRAW, MarkingMode.FREE_TAP -> binding.markPoint.gone()
        }
        when (mode) {
            MarkingMode.PRECISE -> {
                binding.crosshair.visible()
                // In PRECISE mode the crosshair is clickable and focusable only when
                // `addPointWithCrosshair` is on.
                binding.crosshair.isClickable = preferences.addPointWithCrosshair
                binding.crosshair.isFocusable = preferences.addPointWithCrosshair
                val views = binding
                if (preferences.addPointWithCrosshair) {
                    views.crosshair.setBackgroundResource(2131230865)
                    // Tapping the crosshair then works like the mark-point button. The `return`
                    // skips the listener reset below.
                    views.crosshair.setOnClickListener { binding.markPoint.performClick() }
                    return
                }
                views.crosshair.background = null
                views.crosshair.setOnClickListener(null)
            }

            MarkingMode.FREE_DRAW -> {
                binding.crosshair.visible()
                binding.crosshair.isClickable = false
                binding.crosshair.isFocusable = false
                binding.crosshair.background = null
                binding.crosshair.setOnClickListener(null)
            }

            MarkingMode.FREE_TAP -> {
                binding.crosshair.gone()
                binding.crosshair.isClickable = false
                binding.crosshair.isFocusable = false
                binding.crosshair.background = null
                binding.crosshair.setOnClickListener(null)
            }
        }
    }

    /**
     * The waypoint is placed at the camera center. When there is no controller or no center, a
     * snackbar appears instead of the dialog.
     */
    fun addWaypoint() {
        Logger2.logDebug(LOG_TAG, "Add waypoint")
        val point = mapController?.getCameraCenter()
        if (point == null) {
            showSnackbarResource(2131886406)
            return
        }
        val data = WaypointDialog.Data(title = getString(2131886258), mapPoint = point)
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        val dialog = WaypointDialog()
        dialog.arguments = bundle
        // `WayPointCreator` receives the dialog's confirmation; the dialog gets the position from
        // its "data" argument.
        dialog.onConfirm = WayPointCreator(this)
        dialog.show(parentFragmentManager, "WaypointDialog")
    }

    /**
     * Does nothing unless `increaseButtonSizeNavigation` is on. Then the four map buttons switch
     * between two dimension resources, the first for increased and the second for normal.
     */
    fun updateNavigationButtonsSize(increased: Boolean) {
        if (!preferences.increaseButtonSizeNavigation) {
            Log.i(LOG_TAG, "Button size increase disabled")
            return
        }
        val size = if (increased) {
            resources.getDimensionPixelSize(2131165750)
        } else {
            resources.getDimensionPixelSize(2131165751)
        }
        listOf(
            binding.zoomInButton,
            binding.zoomOutButton,
            binding.compassButton,
            binding.searchButton,
        ).forEach { button ->
            val params = button.layoutParams as ConstraintLayout.LayoutParams
            // The cast expects each button to sit in a ConstraintLayout. Assigning `layoutParams`
            // back makes the new size take effect.
            params.width = size
            params.height = size
            button.layoutParams = params
        }
    }

    /**
     * Same dialog as for saving, prefilled with the track's name, description, color, type and
     * photos.
     */
    fun showEditTrackDialog(track: Track) {
        Logger2.logDebug(LOG_TAG, "Show edit track info dialog")
        val data = TrackDialog.Data(
            getString(2131886300),
            track.name,
            track.description,
            track.color,
            track.type,
            track.photos,
        )
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        val dialog = TrackDialog()
        dialog.arguments = bundle
        // `TrackSaveCallback` receives the original track along with the edited fields.
        dialog.listener = { result -> TrackSaveCallback(track, this).invoke(result.name, result.description, result.color, result.photos) }
        dialog.show(parentFragmentManager, "TrackDialog")
    }

    /**
     * The branches match both the request code and `RESULT_OK`. A known code with any other
     * result, such as a cancelled import, falls through to the exporter in `else`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == IMPORT_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                Logger2.logDebug(LOG_TAG, "After import")
                requireActivity().maybeRequestReview()
            }

            requestCode == MARKER_LIST_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                Logger2.logDebug(LOG_TAG, "After track points edit")
                // The track-points editor reports the edited track's id. Figure details are hidden
                // whether or not an id came back.
                val trackId = data?.getStringExtra("track_id")
                hideFigureDetails()
                if (trackId != null) {
                    if (activity is BaseActivity) {
                        val baseActivity = activity as BaseActivity
                        // The progress dialog is created once per activity and reused. It is shown
                        // only when it isn't already showing and the activity is not finishing.
                        if (baseActivity.progressDialog == null) {
                            baseActivity.progressDialog = ProgressDialogFragment()
                        }
                        val isShowing = baseActivity.progressDialog?.dialog?.isShowing ?: false
                        if (!isShowing) {
                            Log.i(baseActivity.logTag, "Showing progress dialog")
                            baseActivity.progressDialog?.messageView?.text = ""
                            val progressDialog = baseActivity.progressDialog
                            if (progressDialog != null && !baseActivity.isFinishing) {
                                val fragmentManager = baseActivity.supportFragmentManager
                                val transaction = fragmentManager.beginTransaction()
                                // Any fragment already tagged "dialog" is removed in the same
                                // transaction. `commitAllowingStateLoss` lets this run even after
                                // the activity's state was saved.
                                val previous = fragmentManager.findFragmentByTag("dialog")
                                if (previous != null) {
                                    transaction.remove(previous)
                                } else if (progressDialog.targetFragment != null) {
                                    transaction.addToBackStack(null)
                                }
                                transaction.remove(progressDialog)
                                transaction.add(progressDialog, "dialog")
                                transaction.commitAllowingStateLoss()
                            }
                        }
                    }

                    // Runs whenever a track id came back, even if the host is not a
                    // `BaseActivity`. The map reloads after one second.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { mapViewModel.refreshSelectedMap() },
                        1000,
                    )
                }
            }

            requestCode == SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                Logger2.logDebug(LOG_TAG, "After search")
                if (data == null) {
                    Logger2.logDebug(LOG_TAG, "Failed to get intent data after search")
                    showSnackbarResource(R.string.text_something_went_wrong)
                    return
                }
                val place = Autocomplete.getPlaceFromIntent(data)
                // A place without coordinates can't be centered on, so it is reported as an error
                // like missing intent data.
                if (place.latLng == null) {
                    Logger2.logDebug(LOG_TAG, "Failed to get coordinates after search")
                    showSnackbarResource(R.string.text_something_went_wrong)
                    return
                }
                val coordinate = MapPoint(place.latLng!!.latitude, place.latLng!!.longitude)
                mapController?.centerOnPoint(
                    coordinate,
                    focusOnSelect = true,
                )
            }

            requestCode == OPEN_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                Logger2.logDebug(LOG_TAG, "After open file request")
                // A single picked file arrives as `data`. Several picked files arrive in
                // `clipData`, which is checked only when `data` is null.
                val uri = data?.data
                if (uri != null) {
                    val geoScreen = Intent(requireContext(), MapFiguresImportActivity::class.java)
                    // The import screen gets this map's id, defaulting to 1 as in `loadMap`, and
                    // reports back under `IMPORT_REQUEST_CODE`.
                    geoScreen.putExtra("id", requireArguments().getInt("id", 1))
                    geoScreen.putParcelableArrayListExtra("uri", arrayListOf(uri))
                    startActivityForResult(geoScreen, IMPORT_REQUEST_CODE)
                    return
                }
                if (data?.clipData != null) {
                    try {
                        val uris = arrayListOf<Uri>()
                        for (i in 0 until data.clipData!!.itemCount) {
                            val currentUri = data.clipData!!.getItemAt(i).uri
                            uris.add(currentUri)
                        }
                        // Importing more than one file is for pro users only. For other users an
                        // ad is loaded with the pro-feature text, and nothing is imported.
                        if (uris.size > 1 && proViewModel.cryptoPreferences.isPro.not()) {
                            proViewModel.loadAd(
                                requireContext(),
                                getString(R.string.text_pro_feature_description),
                                true,
                            )
                            return
                        }
                        val geoScreen = Intent(requireContext(), MapFiguresImportActivity::class.java)
                        geoScreen.putExtra("id", requireArguments().getInt("id", 1))
                        geoScreen.putParcelableArrayListExtra("uri", uris)
                        startActivityForResult(geoScreen, IMPORT_REQUEST_CODE)
                        return
                    } catch (e: Exception) {
                        Logger2.logThrowable(e)
                        showSnackbarResource(R.string.text_something_went_wrong)
                        return
                    }
                }
                // Reached when the result has neither a URI nor clip data.
                showSnackbarResource(R.string.text_something_went_wrong)
            }

            else -> {
                Logger2.logDebug(LOG_TAG, "Setting result to exporter")
                // Any other request code, and any non-OK result of the codes above, goes to the
                // exporter.
                mapViewModel.export.onActivityResult(
                    requestCode,
                    resultCode,
                    data,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options menu is enabled here, so `onCreateOptionsMenu` fills the cached menu items.
        setHasOptionsMenu(true)
        // A leftover recording file means the previous GPS recording was interrupted
        if (File(requireContext().cacheDir, "recording.txt").exists()) {
            // The dialog can't be cancelled, so the user must take one of the two listener
            // actions.
            MaterialAlertDialogBuilder(requireContext())
                .setIcon(2131230955)
                .setTitle(2131886557)
                .setMessage(2131886556)
                .setCancelable(false)
                .setPositiveButton(2131886828, MapDialogClickListener(0, this))
                .setNegativeButton(2131886549, MapDialogClickListener(1, this))
                .show()
        }
    }

    /**
     * Caches the three items that other methods read or tick later.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_map_settings, menu)
        rotateMenuItem = menu.findItem(R.id.action_rotation)
        followGpsMenuItem = menu.findItem(R.id.action_follow_gps)
        visibilityMenuItem = menu.findItem(R.id.action_visibility)
    }

    override fun onDestroyView() {
        Logger2.logDebug(LOG_TAG, "OnDestroyView - Starting cleanup")

        // Clean up all handlers
        val hasMapLoadMessages = mapLoadHandler.hasMessages(0)
        // Runnables queued with `postDelayed` carry `what` 0, so these checks detect pending
        // map-load or free-draw commit work.
        val hasMapMoveMessages = mapMoveHandler.hasMessages(0)

        if (hasMapLoadMessages || hasMapMoveMessages) {
            Logger2.logWarning(LOG_TAG, "OnDestroyView - Found pending handler messages (mapLoad: $hasMapLoadMessages, mapMove: $hasMapMoveMessages)")
        }

        // Passing null drops every queued callback and message, so no delayed work touches the
        // view after it is destroyed.
        mapLoadHandler.removeCallbacksAndMessages(null)
        mapMoveHandler.removeCallbacksAndMessages(null)

        // Stops location updates and removes the Google map child fragment while the view still
        // exists.
        removeOnlineMap()

        // Clean up share files
        val context = requireContext()
        try {
            // Temporary files made for sharing live under the cache directory. A failed delete is
            // only logged.
            File(context.cacheDir, "/tmpShareFiles").deleteRecursively()
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }

        // While GPS recording is active, the location service is started so recording keeps going
        // without this view.
        if (mapViewModel.figureCreationState.value is GpsRecordingState) {
            val serviceContext = requireContext()
            serviceContext.startService(LocationUpdateService.startIntent(serviceContext))
        }
        Logger2.logDebug(LOG_TAG, "OnDestroyView - Cleanup completed")
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu action collapses the recording panel first.
        binding.recordingPanel.collapse()
        return when (item.itemId) {
            R.id.action_delete_duplicates -> {
                // Searches for duplicates on the current map; a null id is passed when no map is
                // selected yet.
                mapViewModel.findDuplicates(mapViewModel.selectedMap.value?.id)
                analytics.logMapAction(Fa.MapAction.DeleteDuplicates)
                true
            }

            R.id.action_export -> {
                // Only non-null visible figures are exported. With no map name the export is named
                // "Export".
                val figures =
                    mapViewModel.figures.value?.filterNotNull()?.filter { it.isVisible }
                val name = mapViewModel.selectedMap.value?.name ?: "Export"
                showExportDialog(name, figures)
                analytics.logMapAction(Fa.MapAction.ExportMap)
                true
            }

            R.id.action_follow_gps -> {
                toggleGpsFollow(item)
                analytics.logMapAction(Fa.MapAction.FollowGps)
                true
            }

            R.id.action_list_figures -> {
                val map = mapViewModel.selectedMap.value
                if (map != null) {
                    proViewModel.sendEvent(OpenMapFiguresList(map))
                }
                analytics.logMapAction(Fa.MapAction.TracksList)
                true
            }

            R.id.action_merge_tracks -> {
                Logger2.logDebug(LOG_TAG, "Initialising tracks merge")
                val tracks = mapViewModel.figures.value?.filterIsInstance<Track>() ?: emptyList()
                // Only visible figures of type `Track` count, so areas are left out. For example,
                // one visible track plus one area gives a single id and shows the snackbar instead
                // of opening the merge screen.
                val trackIds = tracks
                    .filter { it.isVisible && it.type == FigureType.Track }
                    .map { it.id }
                if (trackIds.size > 1) {
                    startActivity(MergeTracksActivity.newIntent(requireContext(), trackIds))
                } else {
                    showSnackbarResource(2131886466)
                }
                analytics.logMapAction(Fa.MapAction.MergeTracks)
                true
            }

            R.id.action_rotation -> {
                Logger2.logDebug(LOG_TAG, "Toggle GPS rotation")
                // Only flips the item's check mark. The compass long-press also ends up here.
                item.isChecked = !item.isChecked
                analytics.logMapAction(Fa.MapAction.AutomaticallyRotateMap)
                true
            }

            R.id.action_screenshot -> {
                // Only `MapFigureController` exposes a `googleMap` to snapshot. Any other
                // controller shows the "not available" snackbar.
                if (mapController is MapFigureController) {
                    Logger2.logDebug(LOG_TAG, "Do screenshot")
                    (mapController as MapFigureController).googleMap.snapshot { bitmap ->
                        MapFragmentCallback(0, this).invoke(bitmap)
                    }
                    analytics.logMapAction(Fa.MapAction.ScreenshotDraw)
                    return true
                }
                showSnackbarResource(R.string.text_feature_not_available)
                true
            }

            // A raw menu id that sends the same event as `action_list_figures`, but without an
            // analytics log.
            2131296979 -> {
                val map = mapViewModel.selectedMap.value
                if (map != null) {
                    proViewModel.sendEvent(OpenMapFiguresList(map))
                }
                true
            }

            R.id.action_visibility -> {
                // Passes the opposite of the current check mark; the `figuresVisible` observer
                // ticks the item afterwards.
                mapViewModel.changeFiguresVisibility(!item.isChecked)
                analytics.logMapAction(Fa.MapAction.Visibility)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        Logger2.logDebug(LOG_TAG, "On Pause")
        super.onPause()
        binding.recordingPanel.collapse()
        // With `focusLastVisibleRegion` on, the current bounds are stored on each pause. When
        // there is no controller, null is stored.
        if (preferences.focusLastVisibleRegion) {
            preferences.lastVisibleRegion = mapController?.getVisibleBounds()
            Log.d(LOG_TAG, "Saving last visible region - ${mapController?.getVisibleBounds()}")
        }
    }

    override fun onResume() {
        super.onResume()
        val name = mapViewModel.selectedMap.value?.name ?: ""
        // The title is the map's name, or empty before it loads. A tap on the toolbar opens the
        // map type selector on its default tab.
        setupToolbar(name) { openMapTypeSelector(null) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.logDebug(LOG_TAG, "OnViewCreated")
        // The screen stays on while the map is shown.
        binding.root.keepScreenOn = true
        observeData(mapViewModel.messageResIds) { showSnackbarResource(it) }
        observeData(mapViewModel.errorMessages) { showSnackbar(it) }
        Logger2.logDebug(LOG_TAG, "Initialising map in onCreateView")
        when (preferences.selectedMapType) {
            SelectedMapType.Online -> {
                Logger2.logDebug(LOG_TAG, "initOnlineMap")
                // The map is built in `view.post`, so it runs after the view is attached.
                // `commitAllowingStateLoss` keeps the transaction working if state was already
                // saved.
                view.post {
                    val mapFragment = SupportMapFragment.newInstance()
                    googleMapFragment = mapFragment
                    childFragmentManager.beginTransaction()
                        .replace(R.id.map_container, mapFragment)
                        .commitAllowingStateLoss()
                    // `MapReadyCallback` gets an empty `Ref.ObjectRef` holder for a `BoundBox`,
                    // which it can fill and read across its calls.
                    mapFragment.getMapAsync(MapReadyCallback(this, Ref.ObjectRef<BoundBox?>()))
                }
            }

            SelectedMapType.Offline -> {
                Logger2.logDebug(LOG_TAG, "initOfflineMap")
                view.post {
                    MapFragmentAction(9, this).invoke()
                }
            }
        }
        // Resets the bearing to 0 at the current center. A safe call skips its arguments too, so
        // `mapController!!` is only evaluated when the controller is non-null.
        binding.compassButton.setOnClickListener { mapController?.moveCamera(mapController!!.getCameraCenter(), 0f, false) }
        // A long press acts like choosing the rotation item from the menu, analytics log included.
        // It does nothing before the menu exists.
        binding.compassButton.setOnLongClickListener {
            rotateMenuItem?.let { item -> onOptionsItemSelected(item) }
            true
        }
        // The observers below forward each non-null value to numbered `MapFragmentCallback`
        // handlers; the marking mode, options menu and visibility check mark are handled inline.
        observeData(mapViewModel.followGpsState) { MapFragmentCallback(1, this).invoke(it) }
        observeData(mapViewModel.gpsTrackState) { MapFragmentCallback(10, this).invoke(it) }
        observeData(mapViewModel.figureCreator.trackLiveData) { applyMarkingMode(it.markingMode) }
        observeData(mapViewModel.selectedMap) { requireActivity().invalidateOptionsMenu() }
        mapViewModel.navigationDetails.observeAction { MapFragmentCallback(11, this).invoke(it) }
        observeData(mapViewModel.figureCreationState) { MapFragmentCallback(14, this).invoke(it) }
        observeData(mapViewModel.figureCreator.figureData) { MapFragmentCallback(26, this).invoke(it) }
        observeData(mapViewModel.gpsTrackCreator.trackData) { MapFragmentCallback(27, this).invoke(it) }
        mapViewModel.selectedMap.observeAction { MapFragmentCallback(12, this).invoke(it) }
        observeData(mapViewModel.figuresVisible) { visibilityMenuItem?.isChecked = it }
        observeData(mapViewModel.gpsPoints) { MapFragmentCallback(9, this).invoke(it) }
        observeData(proViewModel.subscriptionEvents) { MapFragmentCallback(3, this).invoke(it) }
        observeData(mapViewModel.trackCreationEvents) { MapFragmentCallback(4, this).invoke(it) }
        observeData(mapViewModel.trackSplitter.splitLiveData) { MapFragmentCallback(2, this).invoke(it) }
        // Only `GpsRecordingStatus` values of the split state are forwarded; all other values are
        // ignored.
        observeData(mapViewModel.trackSplitState) { if (it is GpsRecordingStatus) MapFragmentCallback(28, this).invoke(it) }
        // The elevation chart is set up only when `showTrackChart` is on: light text for the
        // legend and axes, and unit labels.
        if (preferences.showTrackChart) {
            val chart = binding.trackDetails.chart
            chart.legend.isEnabled = true
            chart.legend.textColor = Color.WHITE
            chart.xAxis.textColor = Color.WHITE
            val xAxis = chart.xAxis
            // Both imperial systems label distance in miles. For example, `ImperialYd` gives "mi",
            // just as `ImperialFt` does.
            val distanceUnit = when (unitFormatter.preferences.distanceUnitSystem) {
                DistanceUnitSystem.Metric -> "km"
                DistanceUnitSystem.ImperialFt, DistanceUnitSystem.ImperialYd -> "mi"
                DistanceUnitSystem.NauticalMiles -> "nm"
            }
            xAxis.valueFormatter = UnitValueFormatter(distanceUnit)
            chart.axisLeft.isEnabled = true
            chart.axisLeft.textColor = Color.WHITE
            val axisLeft = chart.axisLeft
            axisLeft.valueFormatter = UnitValueFormatter(unitFormatter.preferences.elevationUnitSystem.unit)
            chart.axisRight.isEnabled = false
            chart.axisRight.textColor = Color.parseColor("#FF4747")
            chart.axisRight.valueFormatter = UnitValueFormatter("")
            chart.description.isEnabled = false
            // Tapping a chart entry centers the map on the `MapPoint` stored as that entry's data.
            // Entries without a `MapPoint` are ignored.
            chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    (e?.data as? MapPoint)?.let { mapController?.centerOnPoint(it, false) }
                }

                override fun onNothingSelected() {
                }
            })
        }
        binding.zoomInButton.setOnClickListener { mapController?.zoomIn() }
        binding.zoomOutButton.setOnClickListener { mapController?.zoomOut() }
        binding.searchButton.setOnClickListener { mapViewModel.selectedMap.value?.let { proViewModel.sendEvent(OpenSearch(it)) } }
        binding.markingModeButton.setOnClickListener(MapButtonClickListener(3, this))
        binding.markPoint.setOnClickListener(MapButtonClickListener(4, this))
        binding.deletePoint.setOnClickListener(MapButtonClickListener(5, this))
        binding.deleteAll.setOnClickListener(MapButtonClickListener(6, this))
        binding.insertPoint.setOnClickListener(MapButtonClickListener(7, this))
        binding.saveFigure.setOnClickListener { binding.actionsToolbar.doneButton.performClick() }
        binding.splitTrack.setOnClickListener(MapButtonClickListener(8, this))
        // With `expandedCreateActions` off, the creation buttons are shrunk.
        if (!preferences.expandedCreateActions) {
            binding.markPoint.shrink()
            binding.deletePoint.shrink()
            binding.insertPoint.shrink()
            binding.saveFigure.shrink()
            binding.deleteAll.shrink()
        }
        binding.crosshair.toggleVisibility(preferences.showCrosshair)
        binding.myLocationButton.setOnClickListener { showMyLocation() }
        // The speed dial: add a waypoint, draw a track, draw an area, record a GPS track, open a file
        binding.recordingPanel.binding.saveButton.setOnClickListener(MapButtonClickListener(10, this))
        binding.recordingPanel.binding.stopButton.setOnClickListener(MapButtonClickListener(11, this))
        binding.recordingPanel.binding.closeButton.setOnClickListener(MapButtonClickListener(12, this))
        binding.recordingPanel.binding.addPhotoButton.setOnClickListener(MapButtonClickListener(15, this))
        binding.recordingPanel.binding.addNoteButton.setOnClickListener(MapButtonClickListener(14, this))
        binding.scaleBar.strokeWidth = 6f
        binding.scaleBar.setTextFont(Typeface.DEFAULT_BOLD)
        binding.copyright.movementMethod = LinkMovementMethod()
        val consentManager = ConsentManager.getInstance(requireActivity())
        // Tied to the view lifecycle. Each consent change rebuilds the options menu and passes the
        // value to callback 8.
        consentManager.canShowAdsView.observe(viewLifecycleOwner) {
            requireActivity().invalidateOptionsMenu()
            // The banner loads once consent allows ads (for users without pro)
            MapFragmentCallback(8, this).invoke(it)
        }
        // Loads the map from the "id" argument, defaulting to 1 as in the file import.
        mapViewModel.loadMap(requireArguments().getInt("id", 1))
        // The intro dialog comes first. The GPS-follow showcase appears only on a later visit,
        // once the intro flag is set.
        if (!preferences.showcaseIntroCompleted) {
            Logger2.logDebug(LOG_TAG, "Show intro showcase")
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(2131886793)
                .setMessage(2131886792)
                .setPositiveButton(2131886828, MapDialogClickListener(2, this))
                .setNegativeButton(2131886549) { dialog, _ -> dialog.dismiss() }
                .setOnDismissListener { preferences.showcaseIntroCompleted = true }
                .show()
        } else if (!preferences.showcaseNewGpsFollowCompleted) {
            val hostActivity = requireActivity()
            val rootView = requireView()
            // A failure to build or start the showcase is only logged.
            try {
                val sequence = ShowcaseSequence(hostActivity)
                val target = ShowcaseTarget(
                    rootView.findViewById<View>(2131296804),
                    hostActivity.getString(2131886770),
                    hostActivity.getString(2131886769),
                )
                target.dimColorRes = android.R.color.white
                target.outerCircleColorRes = 2131099711
                target.targetCircleColorRes = android.R.color.white
                target.titleTextColorRes = 2131101106
                target.descriptionTextColorRes = 2131101106
                target.drawShadow = true
                Collections.addAll(sequence.targets, target)
                sequence.start()
            } catch (e: Exception) {
                Logger2.logThrowable(e)
            }
            // Set after the try, so a showcase that threw is never retried.
            preferences.showcaseNewGpsFollowCompleted = true
        }
        binding.locationInfo.setOnClickListener { showLocationDetails(false) }
        binding.mapLayersButton.setOnClickListener { openMapTypeSelector(null) }
        binding.showLocationDetailsButton.setOnClickListener { showLocationDetails(true) }
        // Created last in `onViewCreated`; nothing earlier in this method uses it.
        photoHandler = PhotoSourcePicker(this, photoManager)
    }

    /**
     * Navigation needs the GPS-follow menu item. Before the menu exists a snackbar is shown and
     * nothing else happens.
     */
    fun navigateTo(point: MapPoint) {
        val followItem = followGpsMenuItem
        if (followItem == null) {
            showSnackbarResource(2131886799)
            return
        }
        // Follow is switched on only if it is off, so navigating twice doesn't switch it off
        // again.
        if (!followItem.isChecked) {
            toggleGpsFollow(followItem)
        }
        hideFigureDetails()
        binding.navigationDetails.visible()
        val location = mapViewModel.gpsTrackState.value
        // The distance is measured from the latest GPS state. Before any fix, null is passed as
        // the start.
        mapViewModel.updateNavigationDistance(point, location?.toMapPoint())
    }

    /**
     * Adds points only while all three hold: drawing a track, FREE_DRAW mode, and `isFreeDrawing`.
     * `mapController` must be set then, as the `!!` throws otherwise.
     */
    fun onFreeDrawMove(point: MapPoint) {
        if (mapViewModel.figureCreationState.value is CreateTrack &&
            mapViewModel.figureCreator.currentMarkingMode() == MarkingMode.FREE_DRAW &&
            isFreeDrawing
        ) {
            val creator = mapViewModel.figureCreator
            val controller = mapController!!
            val figureData = creator.figureData.value
            if (figureData != null) {
                val points = figureData.points
                // The first point of a stroke starts drawing mode on the creator before any point
                // is added.
                if (!creator.isDrawing) {
                    creator.startDrawing()
                }
                val lastPoint = points.lastOrNull()?.coordinate
                // Skip points too close to the last one or nearly on the line of the last two
                if (lastPoint == null || !(point.distance(lastPoint) < 10.0)) {
                    // This check needs at least two existing points. When lastPoint is null the
                    // list is empty, so the size test fails first and lastPoint!! is never
                    // reached. The point is skipped when deviation on the two previous coordinates and
                    // the new point gives less than 15.0.
                    val isOnLine = points.size >= 2 &&
                        deviation(points[points.size - 2].coordinate, lastPoint!!, point) < 15.0
                    if (!isOnLine) {
                        // Each kept point gets a random id that links the creator's entry to its
                        // hidden marker, so it can be found again by that id.
                        val id = UUID.randomUUID().toString()
                        val marker = controller.createWayPointAt(point, id)
                        marker.setVisible(false)
                        creator.appendPoint(id, point, marker, false)
                        Log.d("FigureCreator", "Free draw point added: " + point.fullInfo())
                    }
                }
            }
            // Each move cancels the pending commit and schedules a new one. The commit runs 300 ms
            // after the last move, even when that last point was skipped.
            mapMoveHandler.removeCallbacksAndMessages(null)
            mapMoveHandler.postDelayed({ mapViewModel.figureCreator.commitFreeDraw() }, 300)
        }
    }

    /**
     * Hides both detail panels and clears the map selection. It is safe to call when nothing is
     * shown.
     */
    fun hideFigureDetails() {
        Logger2.logDebug(LOG_TAG, "Hide figure details")
        if (binding.waypointDetails.root.visibility == View.VISIBLE) {
            binding.waypointDetails.root.gone()
            // The description scroll is reset, so the next waypoint opens at the top.
            binding.waypointDetails.description.scrollY = 0
        }
        val loader = chartLoader
        val trackDetails = binding.trackDetails
        val chart = trackDetails.chart
        val root = trackDetails.root
        if (root.visibility == View.VISIBLE) {
            // Cancelling the job stops a running chart load. The chart, texts and photo adapter
            // are then emptied, so no old track data shows the next time.
            loader.loadJob?.cancel()
            loader.loadJob = null
            root.gone()
            chart.data = null
            chart.invalidate()
            chart.gone()
            trackDetails.name.text = ""
            trackDetails.distance.text = ""
            trackDetails.elevation.text = ""
            trackDetails.description.text = ""
            trackDetails.photos.adapter = null
        }
        mapController?.clearSelection()
    }

    /**
     * Null figures become an empty list. The chosen format goes to `DispatchLambda` together with
     * the map name.
     */
    fun showExportDialog(name: String, figures: List<MapFigure>?) {
        Logger2.logDebug(LOG_TAG, "Show export dialog")
        requireContext().showExportFormatDialog { format ->
            app.actions.DispatchLambda(name, 5, figures.orEmpty(), this).invoke(format)
        }
    }

    fun initFiguresObserver(firstFocus: Boolean) {
        Logger2.logDebug(LOG_TAG, "Init figures observer. First focus - $firstFocus")
        var isFocused = false
        // A single `BooleanRef` outlives each call of the observer, so `FigureObserverLambda` can
        // keep a focus state across figure updates.
        val focused = Ref.BooleanRef()
        mapViewModel.figures.observe(viewLifecycleOwner) { figures ->
            FigureObserverLambda(this, 0, focused, firstFocus).invoke(figures.orEmpty().filterNotNull())
            if (firstFocus && !isFocused) {
                isFocused = true
            }
        }
    }

    /**
     * Reads "is_after_import" and then removes it, so the flag counts once. For example, the first
     * call after an import returns true and any later call returns false.
     */
    fun isAfterImport(): Boolean {
        var afterImport = false
        val arguments = arguments
        if (arguments != null) {
            afterImport = arguments.getBoolean("is_after_import", false)
        }
        this.arguments?.remove("is_after_import")
        Logger2.logDebug(LOG_TAG, "Is after import - $afterImport")
        return afterImport
    }

    /**
     * "initial_tab" is set only when a tab is given. The sheet reports the chosen type to callback
     * 23.
     */
    fun openMapTypeSelector(initialTab: Int?) {
        Logger2.logDebug(LOG_TAG, "Open map type selector")
        val sheet = MapSelectionBottomSheet()
        if (initialTab != null) {
            val bundle = Bundle()
            bundle.putInt("initial_tab", initialTab)
            sheet.arguments = bundle
        }
        sheet.onMapTypeSelected = MapFragmentCallback(23, this)
        sheet.show(childFragmentManager, null)
    }

    /**
     * Two separate try blocks: a failure to stop updates or to destroy the map view doesn't
     * prevent removing the fragment.
     */
    fun removeOnlineMap() {
        Logger2.logDebug(LOG_TAG, "Remove online map")
        try {
            mapController?.stopLocationUpdates(mapViewModel.locationProvider)
            googleMapFragment?.onDestroyView()
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }
        try {
            // The fragment is removed only if it is still in the child manager. When
            // `googleMapFragment` is null, `contains` is false, so the `!!` is not reached.
            if (childFragmentManager.fragments.contains(googleMapFragment)) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.remove(googleMapFragment!!)
                transaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }
    }

    // The names the map screen's callbacks and actions use for its parts
    val menuVisibility get() = visibilityMenuItem
    /**
     * Returns `preferences` under the name `map`.
     */
    val map get() = preferences
    val mapFileManagerLazy: Lazy<MapFileManager> = inject()
    /**
     * Reads and writes the same field as `googleMapFragment`, so `removeOnlineMap` sees a fragment
     * set through this property.
     */
    var mapFragment: SupportMapFragment?
        get() = googleMapFragment
        set(value) { googleMapFragment = value }

    // What the map controllers report to the screen, in the order their constructors take them
    val onFiguresChanged: (Track) -> Unit = { MapFragmentCallback(15, this).invoke(it) }
    val onMapNameChanged: (WayPoint) -> Unit = { MapFragmentCallback(16, this).invoke(it) }
    val onMapTypeChanged = MapFragmentCallback(20, this)
    val onLocationChanged = FigureSelectListener(this, 1)
    val onTracksChanged = MapFragmentCallback(18, this)
    val onWaypointsChanged: (com.dallefen.haiker.creator.models.CreatorMarker) -> Unit = { MapFragmentCallback(19, this).invoke(it) }
    val onRouteChanged = MapFragmentCallback(20, this)

    /** Draws again what is being created or recorded, after the map was (re)loaded. */
    fun refreshCreatorState() {
        restoreGpsTrack()
    }

    fun updateMarkingMode(mode: MarkingMode) = updateMarkingControls(mode)

    fun updateMarkingButtons(mode: MarkingMode) = applyMarkingMode(mode)

    fun navigateBack() = requireActivity().onBackPressedDispatcher.onBackPressed()

    /**
     * A short toast for a string resource, shown with this fragment's context.
     */
    fun showToast(messageRes: Int) = android.widget.Toast.makeText(requireContext(), messageRes, android.widget.Toast.LENGTH_SHORT).show()

    /** Observes data while the view lives, skipping null values. */
    fun <T> observeData(data: androidx.lifecycle.LiveData<T>, action: (T & Any) -> Unit) {
        // `T & Any` is the non-null form of `T`, so `action` never receives null; null values are
        // dropped here.
        data.observeAction { if (it != null) action(it) }
    }

    companion object {
        const val LOG_TAG = "MapFragment"
        /**
         * The four request codes are distinct and matched in `onActivityResult`. Any other code
         * goes to the exporter.
         */
        private const val IMPORT_REQUEST_CODE = 3243
        private const val SEARCH_REQUEST_CODE = 23423
        private const val OPEN_FILE_REQUEST_CODE = 19933
        private const val MARKER_LIST_REQUEST_CODE = 56543

        /**
         * The map screen on map [mapId] ("id"); [afterImport] ("is_after_import") after an import;
         * [mapFigure] ("map_figure"), when given, the figure to show.
         */
        fun newInstance(mapId: Int, mapFigure: MapFigure?, afterImport: Boolean) = MapFragment().apply {
            arguments = Bundle().apply {
                putInt("id", mapId)
                putBoolean("is_after_import", afterImport)
                if (mapFigure != null) putSerializable("map_figure", mapFigure)
            }
        }
    }
}
