/*
 * Builds and handles the track and area actions of the map screen with one class, whose integer
 * kind decides both what the single argument is and what is done with it. Kinds 0 to 22 fill a
 * popup menu item with a label, an icon and a MapActionInvoker. Kinds 23 and 27 append photos, 24
 * recolors, 25 and 26 delete on a true confirmation, 28 opens a photo viewer, and any other kind
 * adds a menu section. Every change to a track goes through the fragment's mapViewModel. The
 * caller must pass an argument of the type its kind expects.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.R
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.photo.PhotoViewerFragment
import com.dallefen.haiker.util.AnalyticsLogger
import com.dallefen.haiker.util.Fa.TrackAction
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder.ItemHolder
import app.core.base.BaseActivity

class TrackMenuAction(private val fragment: MapFragment,
                      private val track: Track,
                      private val kind:Int):Function1<Any, Unit>{
    /**
     * Same as the primary constructor with the track given first; the argument order is the only
     * difference.
     */
    constructor(track: Track, fragment: MapFragment, kind: Int) : this(fragment, track, kind)

    /**
     * p1 is cast by kind, not checked: an ItemHolder for 0 to 22, a photo list for 23 and 27, an
     * Int for 24 and 28, a Boolean for 25 and 26, and a MaterialPopupMenuBuilder for every other
     * kind, negative ones included. A wrong argument type throws at the cast, or, for the photo
     * list, when an element is first read.
     */
    override fun invoke(p1: Any) {
        with(MapFragment){
            when(kind){
                // Area menu items
                0->(p1 as ItemHolder).apply {
                    labelRes = R.string.edit
                    icon = R.drawable.ic_edit_white
                    // Each item passes its own invoker code, which differs from the kind: kinds 0,
                    // 1 and 2 pass 11, 22 and 2, so reordering cases must keep each item's code
                    // with its label.
                    callback = MapActionInvoker(fragment,track,11)
                }
                1->(p1 as ItemHolder).apply {
                    labelRes = R.string.expand
                    icon = R.drawable.ic_arrow_left_white
                    callback = MapActionInvoker(fragment,track,22)
                }
                2->(p1 as ItemHolder).apply {
                    labelRes = R.string.information
                    icon = R.drawable.ic_info_white
                    callback = MapActionInvoker(fragment,track,2)
                }
                3->(p1 as ItemHolder).apply {
                    labelRes = R.string.remove_color
                    icon = R.drawable.ic_remove_color_white
                    callback = MapActionInvoker(fragment,track,13)
                }
                4->(p1 as ItemHolder).apply {
                    labelRes = R.string.change_color
                    icon = R.drawable.ic_delete_white
                    callback = MapActionInvoker(fragment,track,3)
                }
                5->(p1 as ItemHolder).apply {
                    labelRes = R.string.link_event
                    icon = R.drawable.ic_share_white
                    callback = MapActionInvoker(fragment,track,5)
                }
                6->(p1 as ItemHolder).apply {
                    labelRes = R.string.info
                    icon = R.drawable.ic_info_outline_white
                    callback = MapActionInvoker(fragment,track,0)
                }
                7->(p1 as ItemHolder).apply {
                    labelRes = R.string.view_images
                    icon = R.drawable.ic_photo_white
                    callback = MapActionInvoker(fragment,track,9)
                }
                8->(p1 as ItemHolder).apply {
                    labelRes = R.string.navigate
                    icon = R.drawable.ic_edit_points_white
                    callback = MapActionInvoker(fragment,track,6)
                }
                9->(p1 as ItemHolder).apply {
                    labelRes = R.string.tracks
                    icon = R.drawable.ic_layers_white
                    callback = MapActionInvoker(fragment,track,17)
                }
                // Track menu items
                10->(p1 as ItemHolder).apply {
                    labelRes = R.string.edit
                    icon = R.drawable.ic_edit_white
                    // Track items use codes that are not shared with the area items even where
                    // label and icon match; edit passes 11 for kind 0 but 12 for kind 10. Together
                    // the 23 items pass each code from 0 to 22 exactly once.
                    callback = MapActionInvoker(fragment,track,12)
                }
                11->(p1 as ItemHolder).apply {
                    labelRes = R.string.add_to_safe_places
                    icon = R.drawable.ic_export_white
                    callback = MapActionInvoker(fragment,track,4)
                }
                12->(p1 as ItemHolder).apply {
                    labelRes = R.string.tracks
                    icon = R.drawable.ic_layers_white
                    callback = MapActionInvoker(fragment,track,8)
                }
                13->(p1 as ItemHolder).apply {
                    labelRes = R.string.reverse
                    icon = R.drawable.ic_color_lens_white
                    callback = MapActionInvoker(fragment,track,10)
                }
                14->(p1 as ItemHolder).apply {
                    labelRes = R.string.expand
                    icon = R.drawable.ic_arrow_left_white
                    callback = MapActionInvoker(fragment,track,7)
                }
                15->(p1 as ItemHolder).apply {
                    labelRes = R.string.information
                    icon = R.drawable.ic_info_white
                    callback = MapActionInvoker(fragment,track,1)
                }
                16->(p1 as ItemHolder).apply {
                    labelRes = R.string.remove_color
                    icon = R.drawable.ic_remove_color_white
                    callback = MapActionInvoker(fragment,track,18)
                }
                17->(p1 as ItemHolder).apply {
                    labelRes = R.string.split_track
                    icon = R.drawable.ic_file_download
                    callback = MapActionInvoker(fragment,track,20)
                }
                18->(p1 as ItemHolder).apply {
                    labelRes = R.string.change_color
                    icon = R.drawable.ic_delete_white
                    callback = MapActionInvoker(fragment,track,16)
                }
                19->(p1 as ItemHolder).apply {
                    labelRes = R.string.link_event
                    icon = R.drawable.ic_share_white
                    callback = MapActionInvoker(fragment,track,15)
                }
                20->(p1 as ItemHolder).apply {
                    labelRes = R.string.info
                    icon = R.drawable.ic_info_outline_white
                    callback = MapActionInvoker(fragment,track,19)
                }
                21->(p1 as ItemHolder).apply {
                    labelRes = R.string.view_images
                    icon = R.drawable.ic_photo_white
                    callback = MapActionInvoker(fragment,track,14)
                }
                22->(p1 as ItemHolder).apply {
                    labelRes = R.string.navigate
                    icon = R.drawable.ic_edit_points_white
                    callback = MapActionInvoker(fragment,track,21)
                }
                23->(p1 as List<Photo>).apply {
                    // Builds a copy with the new photos appended after the existing ones, so the
                    // held track keeps its old list; the copy is stored first and then shown in
                    // the details panel.
                    val updated = track.copy(photos = track.photos + this)
                    fragment.mapViewModel.updateTrack(updated)
                    fragment.showTrackDetails(updated)
                    AnalyticsLogger.logAction(fragment.analytics, TrackAction.AddPhoto)
                }

                24->(p1 as Int).run{
                    // Mutates the held track in place rather than copying it, then refreshes the
                    // map controller, which is skipped when it is null, before passing the same
                    // instance to updateTrack.
                    track.color = this
                    fragment.mapController?.refresh()
                    fragment.mapViewModel.updateTrack(track)
                }
                25->(p1 as Boolean).run {
                    when(this){
                        // Only a true answer deletes; the track is removed before its details
                        // panel is hidden and the deletion is logged, while false does nothing.
                        true->{ fragment.mapViewModel.deleteTrack(track)
                            fragment.hideFigureDetails()
                            AnalyticsLogger.logAction(fragment.analytics, TrackAction.Delete)
                        }
                        false->{}
                    }
                }
                26->(p1 as Boolean).run {
                    when(this){
                        // Same handling as kind 25.
                        true->{ fragment.mapViewModel.deleteTrack(track)
                            fragment.hideFigureDetails()
                            AnalyticsLogger.logAction(fragment.analytics, TrackAction.Delete)
                        }
                        false->{}
                    }
                }
                27->(p1 as List<Photo>).apply {
                    // Same append-and-show handling as kind 23.
                    val updated = track.copy(photos = track.photos + this)
                    fragment.mapViewModel.updateTrack(updated)
                    fragment.showTrackDetails(updated)
                    AnalyticsLogger.logAction(fragment.analytics, TrackAction.AddPhoto)
                }
                28->(p1 as Int).run{
                    // The Int is handed to the viewer together with the track's full photo list
                    // and a TrackActionLambda of kind 1.
                    val viewer = PhotoViewerFragment.newInstance(track.photos, this,
                        TrackActionLambda(track, fragment, 1))
                    // Throws if the fragment has no activity or its activity is not a
                    // MainActivity.
                    BaseActivity.showPhotoViewer(fragment.activity as MainActivity, viewer)
                }
                else->(p1 as MaterialPopupMenuBuilder).section(
                        TrackActionLambda(fragment,track,3))
            }
        }
    }
}
