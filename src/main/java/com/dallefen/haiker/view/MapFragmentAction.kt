/*
 * Runs one of several MapFragment operations chosen by the integer action, as a no-argument
 * function object that can be handed out as a callback. Most branches delegate to the fragment's
 * mapViewModel. Branches 6 and 9 switch between the Google online map and a locally hosted offline
 * map. Each of those resolves the region to show, swaps the visible controls and views, and
 * connects the map. Branch 9 builds the offline MapController and passes it a new
 * MapFragmentAction with action 5. Any action outside 0–9 behaves like action 4.
 */
package com.dallefen.haiker.view

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Resources
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.MarkingMode
import com.dallefen.haiker.model.BoundBox
import com.dallefen.haiker.tiles.SelectedMapType
import com.dallefen.haiker.util.Fa.MapAction
import com.dallefen.haiker.util.logAction
import com.dallefen.haiker.vm.CreateTrack
import com.dallefen.haiker.vm.OverviewState
import com.google.android.gms.maps.SupportMapFragment
import extensions.ViewUtils
import kotlin.jvm.internal.Ref
import logging.Logger2 as Logger
import app.holder.MapHolder
import app.map.FigureMapController as MapController

class MapFragmentAction(
    val action: Int,
    val fragment: MapFragment,
) : () -> Unit {
    override fun invoke() {
        val c1 = fragment
        when (action) {
            0 -> {
                // Recording stops before the selected map is refreshed.
                c1.mapViewModel.stopGpsTrackRecording(c1.requireContext())
                c1.mapViewModel.refreshSelectedMap()
            }
            1 -> {
                c1.mapViewModel.figureCreationState.setValue(OverviewState)
            }
            2 -> {
                c1.mapViewModel.closeTrackCreation()
                c1.mapViewModel.refreshSelectedMap()
            }
            3 -> {
                c1.mapViewModel.stopGpsTrackRecording(c1.requireContext())
                c1.mapViewModel.refreshSelectedMap()
            }
            4 -> {
                c1.mapViewModel.openQuickMapSelection()
            }
            5 -> {
                // Following the GPS position is turned off on every invocation, whatever the
                // creation state.
                c1.mapViewModel.setFollowGps(false)
                // Free drawing starts only while a track is being created, the marking mode is
                // FREE_DRAW, and no free draw is running. isFreeDrawing is set before
                // startFreeDraw, so a repeated invocation does not start a second draw.
                if (c1.mapViewModel.figureCreationState.value is CreateTrack) {
                    val markingMode = c1.mapViewModel.figureCreator.markingMode
                    if (markingMode == MarkingMode.FREE_DRAW && !c1.isFreeDrawing) {
                        c1.isFreeDrawing = true
                        System.currentTimeMillis()
                        c1.mapViewModel.figureCreator.startFreeDraw()
                    }
                }
            }
            6 -> {
                Logger.log("MapFragment", "Init online map")
                c1.map.selectedMapType = SelectedMapType.Online
                // The region is held in an ObjectRef because MapReadyCallback receives the
                // reference rather than a copied value.
                val ref = Ref.ObjectRef<BoundBox?>()
                // Example: with no controller yet, getVisibleBounds is not called and null is
                // stored. The last visible region is then used only if focusLastVisibleRegion is
                // true and isAfterImport() is false; otherwise the ref stays null.
                ref.element = c1.mapController?.getVisibleBounds()
                // Fall back to the last visible region when there is no current one
                if (ref.element == null && c1.map.focusLastVisibleRegion && !c1.isAfterImport()) {
                    ref.element = c1.map.lastVisibleRegion
                }
                ViewUtils.show(c1.binding.onlineMapControls)
                c1.showMyLocation()
                // Failing to clear the offline views is logged, and online setup continues anyway.
                try {
                    Logger.log("MapFragment", "Remove offline map")
                    c1.binding.offlineMapContainer.removeAllViews()
                } catch (e: Exception) {
                    Logger.logException(e)
                }
                val childFragmentManager = c1.childFragmentManager
                // A new SupportMapFragment is created and added only when the current mapFragment
                // is not among the child fragments. commitAllowingStateLoss lets the transaction
                // commit even after state has been saved. getMapAsync then runs on whichever
                // fragment is current.
                if (!childFragmentManager.fragments.contains(c1.mapFragment)) {
                    c1.mapFragment = SupportMapFragment()
                    val ft = childFragmentManager.beginTransaction()
                    ft.add(R.id.mapContainer, c1.mapFragment!!)
                    ft.commitAllowingStateLoss()
                }
                c1.mapFragment?.getMapAsync(MapReadyCallback(c1, ref))
            }
            7 -> {
                c1.mapController?.zoomIn()
            }
            8 -> {
                c1.addWaypoint()
                c1.analytics.logAction(MapAction.CreateWaypoint)
            }
            9 -> {
                Logger.log("MapFragment", "Init offline map")
                c1.map.selectedMapType = SelectedMapType.Offline
                val box = c1.mapController?.getVisibleBounds()
                // Fall back to the last visible region when there is no current one
                val region = if (box == null && c1.map.focusLastVisibleRegion && !c1.isAfterImport()) {
                    c1.map.lastVisibleRegion
                } else {
                    box
                }
                ViewUtils.hide(c1.binding.onlineMapControls)
                c1.showMyLocation()
                c1.showCopyright(null)
                // A fresh MapHolder is added on every run. The container's current width and
                // height go to the controller, and both are 0 if the container has not been laid
                // out yet.
                val mapHolder = MapHolder(c1.requireContext())
                c1.binding.offlineMapContainer.addView(mapHolder)

                // The creator-marker callback is a MapFragmentCallback built with 19, and the
                // free-draw trigger is action 5 of this class. The other callbacks are fragment
                // properties passed as written.
                c1.mapController = MapController(
                    activity = c1.requireActivity(),
                    mapHolder = mapHolder,
                    preferences = c1.map,
                    box = region,
                    width = c1.binding.offlineMapContainer.width,
                    height = c1.binding.offlineMapContainer.height,
                    onTrackSelected = c1.onFiguresChanged,
                    onWayPointSelected = c1.onMapNameChanged,
                    mapClickCallback = c1.onMapTypeChanged,
                    figureSelectListener = c1.onLocationChanged,
                    figureCallback = c1.onTracksChanged,
                    onCreatorMarkerSelected = MapFragmentCallback(19, c1),
                    controllerCallback = c1.onRouteChanged,
                    mapFragmentAction = MapFragmentAction(5, c1),
                )

                val context = c1.requireContext()
                // Zooming in happens only when both fine and coarse location permissions are
                // granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    c1.mapController?.zoomIn()
                }
                // initFiguresObserver receives true exactly when no region was resolved above.
                c1.initFiguresObserver(region == null)
                // The non-null assertion relies on mapController having been assigned a few lines
                // above.
                c1.mapViewModel.finishFigureCreation(c1.mapController!!)
                ViewUtils.setTintRes(c1.binding.mapButtons, R.color.item_button_color)
                c1.binding.infoText.setTextColor(
                    ContextCompat.getColor(c1.binding.infoText.context, R.color.item_button_color),
                )
                val layoutParams = c1.binding.mapButtons.layoutParams as ViewGroup.MarginLayoutParams
                // Multiplying 0 by the density always gives 0, so in offline mode the map buttons
                // get no bottom margin.
                layoutParams.bottomMargin = (0 * Resources.getSystem().displayMetrics.density).toInt()
                c1.refreshCreatorState()
            }
            else -> {
                c1.mapViewModel.openQuickMapSelection()
            }
        }
    }
}
