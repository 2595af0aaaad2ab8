package com.dallefen.haiker.view

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Resources
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.map.controller.MapFigureController
import app.tasks.LoadTimeoutRunnable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import extensions.ViewUtils
import kotlin.jvm.internal.Ref
import logging.Logger2

class MapReadyCallback(
    private val fragment: MapFragment,
    private val mapRef: Ref.ObjectRef<*>
) : OnMapReadyCallback {

    companion object {
        private const val MAP_LOAD_TIMEOUT_MS = 8000L
        private const val TAG = "MapFragment"
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Logger2.logDebug(TAG, "getMapAsync completed")

        val selectedMap = fragment.preferences.selectedMap
        // The controller is assigned to the fragment first, so the enableMyLocation call below has
        // a controller to act on; the ?. there only handles the field's nullable type.
        fragment.mapController = MapFigureController(
            fragment.requireContext(),
            googleMap,
            selectedMap,
            fragment.preferences,
            fragment.binding.scaleView,
            fragment.onFiguresChanged,
            fragment.onMapNameChanged,
            fragment.onMapTypeChanged,
            fragment.onLocationChanged,
            fragment.onTracksChanged,
            fragment.onWaypointsChanged,
            MapFragmentAction(5, fragment),
            fragment.onRouteChanged
        )

        val context = fragment.requireContext()

        val hasFinePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasCoarsePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Fine and coarse location must both be granted; with only one of them, the location layer
        // stays off.
        if (hasFinePermission && hasCoarsePermission) {
            fragment.mapController?.enableMyLocation()
        }

        val deferredAction = DeferredViewAction(4, mapRef, fragment)
        // The timeout runnable and MapLoadedCallback share this one flag and get the same
        // deferredAction.
        val isCalled = Ref.BooleanRef()
        val loadTimeoutRunnable = LoadTimeoutRunnable(
            isCalled,
            googleMap,
            deferredAction,
            11,
            false
        )

        // The timeout is posted before the loaded callback is registered, so the runnable is
        // queued to run after 8000 ms even if the map never reports loaded.
        fragment.mapLoadHandler.postDelayed(loadTimeoutRunnable, MAP_LOAD_TIMEOUT_MS)
        googleMap.setOnMapLoadedCallback(
            MapLoadedCallback(
                isCalled,
                fragment,
                loadTimeoutRunnable,
                deferredAction
            )
        )

        val colorRes = if (selectedMap.isDark) 2131101106 else 2131099715
        ViewUtils.setTint(fragment.binding.bottomView, colorRes)
        val copyrightText = fragment.binding.copyrightText
        copyrightText.setTextColor(ContextCompat.getColor(copyrightText.context, colorRes))

        fragment.showCopyright(selectedMap.copyrightText)

        // Converts 10 dp to pixels with the system density: at density 2.75 that is 27.5,
        // truncated to 27.
        val bottomMarginPx = (10f * Resources.getSystem().displayMetrics.density).toInt()

        // Reserve space at the bottom of the map
        // Left, top and right are zero. Only the bottom carries bottomMarginPx.
        googleMap.setPadding(0, 0, 0, bottomMarginPx)

        val params = fragment.binding.bottomView.layoutParams as ViewGroup.MarginLayoutParams
        // The bottom view's margin gets the same 10 dp value, computed again the same way.
        params.bottomMargin = (10f * Resources.getSystem().displayMetrics.density).toInt()

        fragment.refreshCreatorState()
    }
}
