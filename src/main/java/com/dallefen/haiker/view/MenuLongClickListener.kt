/*
 * Long-press handler that toggles GPS follow on the fragment's follow menu item, returning false
 * so the press is not consumed while gpsTrackState has no value.
 */
package com.dallefen.haiker.view

import android.view.View

class MenuLongClickListener(
    val mapFragment: MapFragment
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        if (mapFragment.mapViewModel.gpsTrackState.value == null) return false
        val item = mapFragment.followGpsMenuItem!!
        mapFragment.toggleGpsFollow(item)
        return true
    }
}
