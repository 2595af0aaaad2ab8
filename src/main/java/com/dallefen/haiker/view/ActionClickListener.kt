/*
 * Routes View clicks to one of six actions, chosen by the kind given to the constructor. first and
 * second hold that action's context objects as untyped Any values, and each branch casts them back
 * to the types it expects, so a wrong pairing of kind and arguments fails only at click time with
 * a ClassCastException. The branches open the shop, show a waypoint popup menu, zoom a map to a
 * merge preview or to track points, ask for a merged track name, or compose a report email.
 */
package com.dallefen.haiker.view

import app.maps.ui.FigureListAdapter
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import ui.bindings.ToolbarDrawerBinding
import com.dallefen.haiker.R
import com.dallefen.haiker.model.WayPoint
import com.dallefen.haiker.util.DialogHelper
import com.github.zawadz88.materialpopupmenu.popupMenu
import app.map.controller.BaseMapController
import app.map.controller.MapController
import app.map.controller.MapFigureController
import logging.Logger2
import extensions.ViewUtils

/**
 * kind selects the branch in onClick: values 0 to 4 have their own cases, and any other value
 * falls through to the track-points zoom.
 */
class ActionClickListener(private val kind: Int, private val first: Any, private val second: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val errorCardBinding = first as ToolbarDrawerBinding
                val act = second as MainActivity
                // Kind 0 expects a ToolbarDrawerBinding and the MainActivity; it hides the
                // binding's root group and then replaces the current fragment with the shop.
                ViewUtils.hide(errorCardBinding.rootGroup)
                act.replaceFragment(ShopFragment())
            }
            1 -> {
                val frag = first as MapFragment
                val point = second as WayPoint
                Logger2.logDebug("MapFragment", "Show waypoint actions")
                // The menu is built from a WayPointActionFunction for this fragment and point, and
                // it is anchored to the clicked view so it appears next to that view.
                val res = popupMenu(WayPointActionFunction(frag, point, 13))
                res.show(frag.requireContext(), view)
            }
            2 -> {
                val mapController = first as MapFigureController
                val act = second as MergeTracksActivity
                // When no merge preview or track exists yet, the elvis operator gives an empty
                // list, so the zoom call gets no coordinates rather than a null.
                val coordinates = act.viewModel.mergePreview.value?.track?.coordinates ?: listOf()
                BaseMapController.zoomToCoordinates(mapController, coordinates, true)
            }
            3 -> {
                val act = first as MergeTracksActivity
                val figBinding = second as FigureListAdapter
                // The checkbox is read at click time and handed to the dialog callback, so
                // toggling it after the dialog opens does not change this save.
                val allowConversion = act.binding.checkBox.isChecked
                val msg = act.getString(R.string.msg_track_name)
                val negative = act.getString(R.string.btn_cancel)
                val positive = act.getString(R.string.btn_save)
                // The input dialog starts with an empty name, and FigureObserverLambda with kind 1
                // is passed to it as the callback.
                DialogHelper.showInputDialog(act, msg, "", positive, negative, FigureObserverLambda(act, 1, figBinding, allowConversion));
            }
            4 -> {
                val act = first as SecurityBreachActivity
                val code = second as String
                val i = Intent(Intent.ACTION_SENDTO)
                i.data = Uri.parse("mailto:" + "support@site.example") // only email apps should handle this
                // The code from second goes into both the subject and the body; the body also
                // carries the device model, the SDK level and two values from cryptoPreferences,
                // and it ends with an empty additional-information section.
                i.putExtra(Intent.EXTRA_SUBJECT, "Security Breach Report: $code")
                i.putExtra(
                    Intent.EXTRA_TEXT, "Code: " + code + "\n\nDevice Info: " + Build.MODEL
                            + " (" + Build.VERSION.SDK_INT + ")"
                            + "\n\nExtra exists: " + act.cryptoPreferences.isPro
                            + "\n\nExtra details: {" + act.cryptoPreferences.purchaseDetails
                            + "}\n\nAdditional information:"
                )
                // A chooser is shown instead of starting the intent directly, so the user picks
                // among the installed email apps.
                act.startActivity(Intent.createChooser(i, act.getString(R.string.text_send_email)))
            }
            else -> {
                // Any kind outside 0 to 4 expects a MapController and a TrackPointsActivity.
                val mapController = first as MapController
                val activity = second as TrackPointsActivity
                // Each adapter point is mapped to its geo point, so the zoom fits every listed
                // point.
                val pooled = activity.adapter.points.map { it.mapPoint.geoPoint }
                MapController.zoomToPoints(mapController, pooled, true)
            }
        }

    }
}
