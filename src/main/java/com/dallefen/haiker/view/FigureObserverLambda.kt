/*
 * Observer callback with two uses, chosen by kind. Kind 0 receives the map's figure list and syncs
 * the show/hide-all menu item. It then draws the visible figures and selects a figure handed over
 * in the arguments. Finally it records in the shared BooleanRef that the first update has
 * happened. Other kinds take a track name and ask MergeTracksActivity's view model to merge the
 * adapter's tracks under it.
 */
package com.dallefen.haiker.view

import app.maps.ui.FigureListAdapter as MergeTracksAdapter
import android.os.Bundle
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapFigure
import kotlin.jvm.internal.Ref
import logging.log

/**
 * The meaning of fragment and owner depends on kind: MapFragment with a BooleanRef, or
 * MergeTracksActivity with the track adapter.
 */
class FigureObserverLambda(
    val fragment: Any,
    val kind: Int,
    val owner: Any,
    val animate: Boolean,
) : Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val mapFigures = p1 as List<MapFigure>
                val ref = owner as Ref.BooleanRef
                val fragment = fragment as MapFragment
                // The menu offers showing all only when the list is non-empty and every figure is
                // hidden; an empty list lands in the else branch and offers hiding.
                if (mapFigures.isNotEmpty() && mapFigures.none { it.isVisible }) {
                    fragment.menuVisibility?.setIcon(R.drawable.eye)
                    fragment.menuVisibility?.setTitle(fragment.getString(R.string.show_all_figures))
                    fragment.menuVisibility?.isChecked = false
                } else {
                    fragment.menuVisibility?.setIcon(R.drawable.eye_open)
                    fragment.menuVisibility?.setTitle(fragment.getString(R.string.hide_all_figures))
                    fragment.menuVisibility?.isChecked = true
                }
                "MapFragment".log("Observing map figures. Size - ${mapFigures.size}")
                // Only the first update may be animated
                val shouldAnimate = !ref.element && animate
                fragment.mapController?.loadFigures(
                    mapFigures.filter { it.isVisible },
                    shouldAnimate,
                )
                val args: Bundle = fragment.requireArguments()
                // The figure to select is consumed once and removed from the arguments
                val selectOnInit =
                    if (args.containsKey("select_on_init")) {
                        (args.getSerializable("select_on_init") as MapFigure?)
                            .also {
                                args.remove("select_on_init")
                                fragment.arguments = args
                            }
                    } else {
                        null
                    }
                if (selectOnInit != null) {
                    fragment.mapController?.selectFigure(selectOnInit)
                }

                // Set after loading, so the flag read above is false only on the first call with
                // this ref.
                ref.element = true

                // Following GPS is switched off on every update, not just the first.
                fragment.mapViewModel.setFollowGps(false)
            }

            else -> {
                val activity = fragment as MergeTracksActivity
                val incomingTracks = owner as MergeTracksAdapter
                val name = p1 as String
                activity.viewModel.mergeTracks(activity, ArrayList<com.dallefen.haiker.model.Track?>(incomingTracks.getTracks()), name, animate)
            }
        }
    }
}
