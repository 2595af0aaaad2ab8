package com.dallefen.haiker.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.dallefen.haiker.databinding.MapFragmentBinding
import com.dallefen.haiker.util.fab.FabItemView
import ui.bindings.CardBinding
import ui.bindings.FabBinding
import ui.bindings.IconBarBinding
import ui.bindings.ShortcutBinding
import ui.bindings.ToolbarDrawerBinding

/**
 * The names MapFragment gives the views of its binding (map_fragment), each on the binding field
 * that MapFragmentBinder fills from the view's id.
 */
val MapFragmentBinding.markPoint get() = extendedFabFour // mark_point
val MapFragmentBinding.deletePoint get() = extendedFabTwo // delete_point
val MapFragmentBinding.deleteAll get() = extendedFabOne // delete_all
val MapFragmentBinding.insertPoint get() = extendedFabThree // insert_point
val MapFragmentBinding.saveFigure get() = extendedFabFive // save_figure
val MapFragmentBinding.crosshair get() = imageView // crosshair
val MapFragmentBinding.creationInfo get() = iconBarLeft // track_info_bar
val MapFragmentBinding.copyright get() = subtitleText // map_subtitle
val MapFragmentBinding.actionsToolbar get() = toolbarPanel // toolbar_panel
val MapFragmentBinding.locationInfo get() = bottomBar // info_rows
val MapFragmentBinding.locationDetails get() = labelText // location_details
val MapFragmentBinding.showLocationDetailsButton get() = locateButton // locate_button
val MapFragmentBinding.trackDetails get() = shortcutPanel // track_details
val MapFragmentBinding.waypointDetails get() = iconBarRight // waypoint_details
val MapFragmentBinding.markingModeButton get() = menuButton // menu_button
val MapFragmentBinding.zoomInButton get() = settingsButton // zoom_button
val MapFragmentBinding.zoomOutButton get() = shareButton // more_options
val MapFragmentBinding.compassButton get() = actionButton // compass_button
val MapFragmentBinding.searchButton get() = root.findViewById<ImageButton>(com.dallefen.haiker.R.id.search_button)!! // search_button
val MapFragmentBinding.mapLayersButton get() = closeButton // layers_button
val MapFragmentBinding.myLocationButton get() = zoomButton // my_location_button
val MapFragmentBinding.recordingPanel get() = fabView // fab_view
val MapFragmentBinding.navigationDetails get() = titleText // hint_text
val MapFragmentBinding.scaleBar get() = scaleView // scale_bar

// toolbar_panel: close_button, save_button, toolbar_title, undo_button
val ToolbarDrawerBinding.root: ViewGroup get() = rootGroup
val ToolbarDrawerBinding.closeButton get() = iconButton as ImageButton
val ToolbarDrawerBinding.doneButton get() = primaryControl as ImageButton
val ToolbarDrawerBinding.undoButton get() = secondaryControl as ImageButton
val ToolbarDrawerBinding.title get() = titleView as TextView

// track_details
val ShortcutBinding.name: TextView get() = nameText
val ShortcutBinding.distance: TextView get() = statsText
val ShortcutBinding.elevation: TextView get() = ascentText
val ShortcutBinding.description: TextView get() = descriptionText
val ShortcutBinding.photos get() = photoList

// waypoint_details (and track_info_bar, whose other fields stay null)
val IconBarBinding.name: TextView get() = nameText
val IconBarBinding.coordinates: TextView get() = latitudeText
val IconBarBinding.elevation: TextView get() = longitudeText
val IconBarBinding.description: TextView get() = descriptionText
val IconBarBinding.navigateButton: View get() = actionButton
val IconBarBinding.photos get() = photoList

// The speed dial (fab_layout) items, in their order
val FabBinding.saveButton: FabItemView get() = firstItem
val FabBinding.stopButton: FabItemView get() = secondItem
val FabBinding.closeButton: FabItemView get() = thirdItem
val FabBinding.addPhotoButton: FabItemView get() = fourthItem
val FabBinding.addNoteButton: FabItemView get() = fifthItem

// recording_panel: group, pause_button, start_button, stop_button
val CardBinding.pausedControls: View get() = firstView
val CardBinding.pauseButton: View get() = secondView
val CardBinding.startButton: View get() = thirdView
val CardBinding.stopButton: View get() = fourthView
val CardBinding.panel: View get() = firstView.parent as View // recording_panel, shown while recording

// The main activity's drawer (its binding keeps the DrawerLayout as iconButton)
val ToolbarDrawerBinding.drawerLayout get() = iconButton as androidx.drawerlayout.widget.DrawerLayout

// Names the map screen gives members of its view model, creators and map controller
val com.dallefen.haiker.vm.MapViewModel.locationProvider get() = gpsData
val com.dallefen.haiker.creator.GpsTrackCreator.trackData get() = trackLiveData
val com.dallefen.haiker.creator.FigureCreator.figureData get() = trackLiveData
val com.dallefen.haiker.creator.FigureCreator.isDrawing get() = freeDrawing
val com.dallefen.haiker.creator.FigureCreator.markingMode get() = getMarkingMode()
fun com.dallefen.haiker.creator.FigureCreator.currentMarkingMode() = getMarkingMode()
fun com.dallefen.haiker.creator.FigureCreator.startDrawing() = startFreeDraw()
fun com.dallefen.haiker.creator.FigureCreator.commitFreeDraw() = simplifyTrack()
val com.dallefen.haiker.creator.models.FigureCreationPoint.coordinate get() = point
fun app.map.controller.BaseMapController.startLocationUpdates(tracker: com.dallefen.haiker.util.LocationTracker) = onGpsUpdate(tracker)
fun app.map.controller.BaseMapController.stopLocationUpdates(tracker: com.dallefen.haiker.util.LocationTracker) = detachGps(tracker)
fun app.map.controller.BaseMapController.drawGpsTrack(data: com.dallefen.haiker.creator.models.GpsCreateData) = onTrackCreated(data)

/** Drops the selected figure, the selected creation markers and the point marker. */
fun app.map.controller.BaseMapController.clearSelection() {
    selectedFigure = null
    selectedMarkers = emptyList()
    selectedCreationPoint = null
    clearPointMarker()
}

// The tour (tour.ToolbarTour) under the names the map screen's showcase uses
val tour.ToolbarTour.targets get() = steps
var tour.TourStep.dimColorRes: Int
    get() = backgroundColor
    set(value) { backgroundColor = value }
var tour.TourStep.outerCircleColorRes: Int
    get() = highlightColor
    set(value) { highlightColor = value }
var tour.TourStep.targetCircleColorRes: Int
    get() = strokeColor
    set(value) { strokeColor = value }
var tour.TourStep.titleTextColorRes: Int
    get() = titleColor
    set(value) { titleColor = value }
var tour.TourStep.descriptionTextColorRes: Int
    get() = textColor
    set(value) { textColor = value }
var tour.TourStep.drawShadow: Boolean
    get() = dimBackground
    set(value) { dimBackground = value }

fun com.dallefen.haiker.util.AnalyticsLogger.logMapAction(action: com.dallefen.haiker.util.ActionEvent) = logAction(action)

// Views MapReadyCallback and MapFragmentAction tint, move and swap between the online and offline map
val MapFragmentBinding.bottomView get() = imageView // crosshair: tinted for the map, and its margin matches the map's bottom padding
val MapFragmentBinding.copyrightText get() = subtitleText // map_subtitle, the map's copyright
val MapFragmentBinding.infoText get() = subtitleText // map_subtitle
val MapFragmentBinding.mapButtons: ViewGroup get() = bottomBar // info_rows
val MapFragmentBinding.onlineMapControls: View get() = zoomButton // my_location_button
val MapFragmentBinding.offlineMapContainer get() = frameTwo // offline_map_container

/** Selects a saved figure on the map: a track or area by its id, a waypoint by its id. */
fun app.map.controller.BaseMapController.selectFigure(figure: com.dallefen.haiker.model.MapFigure) {
    when (figure) {
        is com.dallefen.haiker.model.WayPoint -> selectWayPointById(figure.id)
        else -> selectTrackById(figure.id, true)
    }
}

val MapFragmentBinding.progress get() = frameThree // progress
val MapFragmentBinding.splitTrack get() = root.findViewById<com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton>(com.dallefen.haiker.R.id.split_track)!!

fun app.map.controller.BaseMapController.clear() = clearSelection()

/**
 * The screen's state changes what the map shows as selected: leaving the overview drops the selection.
 * On the Google map a tap on a point marker of the figure being drawn, edited or split selects that point.
 */
fun app.map.controller.BaseMapController.setMapState(state: com.dallefen.haiker.wrappers.MapState) {
    if (state != com.dallefen.haiker.wrappers.MapState.Overview) clearSelection()
    if (this is app.map.controller.MapFigureController) googleMap.setOnMarkerClickListener(
        if (state == com.dallefen.haiker.wrappers.MapState.Overview) clusterManager else app.map.controller.ActionRunnable(this, 2))
}

/** A creation marker tapped while splitting is the split point: the two parts' lengths and the split button show for it. */
fun com.dallefen.haiker.creator.TrackSplitter.selectSplitPoint(id: String) = splitAt(id)

// The creation markers as MapButtonClickListener names them
val app.map.controller.BaseMapController.selectedMarker get() = selectedCreationPoint as? com.dallefen.haiker.model.SelectedTrackMarker
fun app.map.controller.BaseMapController.crosshairPoint() = getCameraCenter()
fun app.map.controller.BaseMapController.createMarker(point: com.dallefen.haiker.model.MapPoint, id: String) = createWayPointAt(point, id)
fun app.map.controller.BaseMapController.showMarker(marker: com.dallefen.haiker.creator.models.CreatorMarker) = addToMap(marker)
fun com.dallefen.haiker.creator.FigureCreator.addPoint(id: String, point: com.dallefen.haiker.model.MapPoint, marker: com.dallefen.haiker.creator.models.CreatorMarker, saveHistory: Boolean) =
    appendPoint(id, point, marker, saveHistory)
fun com.dallefen.haiker.creator.FigureCreator.addCrosshairPoint(point: com.dallefen.haiker.model.MapPoint, map: app.map.controller.BaseMapController, addToMap: Boolean) =
    addPoint(point, map, addToMap)

/** Removes the creation points with these ids. */
@JvmName("removePointsById")
fun com.dallefen.haiker.creator.FigureCreator.removePoints(ids: List<String>) =
    removePoints(trackLiveData.value?.points.orEmpty().filter { it.id in ids }.map { it.point })

val MapFragmentBinding.gpsInfoBlock: View get() = bottomBar // info_rows
val MapFragmentBinding.gpsInfoArrow get() = root.findViewById<ImageButton>(com.dallefen.haiker.R.id.gps_info_arrow)!!

/** A track's points are edited on the map: its saved line is unselected while its points are. */
fun app.map.controller.BaseMapController.startEditing(trackId: String) = deselectTrack(trackId)
