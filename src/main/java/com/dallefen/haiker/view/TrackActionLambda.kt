/*
 * Track action callback used around the map fragment's track details and track popup menu. Kinds 0
 * and 1 write a new photo list into a copy of the track, save it through the view model and
 * redisplay the details. Kind 2 adds a section to a popup menu builder. That section is filled by
 * another instance of this class with kind 4, and each item comes from TrackMenuAction.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.Fa.TrackAction
import com.dallefen.haiker.util.logAction
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder

class TrackActionLambda(
    val track: Track,
    val fragment: MapFragment,
    val kind: Int,
) : Function1<Any?, Unit> {

    /**
     * Same as the primary constructor with fragment and track swapped, matching the order used for
     * TrackMenuAction.
     */
    constructor(fragment: MapFragment, track: Track, kind: Int) : this(track, fragment, kind)

    override operator fun invoke(value: Any?) {
        // 0 and 1 update the track photos, 2 builds the popup menu, 3 and the rest fill its sections
        when (kind) {
            0 -> {
                val photos = value as List<Photo>
                // New photos go first: with existing [a, b] and picked [c], the track gets [c, a,
                // b].
                val updatedTrack = track.copy(photos = photos + track.photos)
                fragment.mapViewModel.updateTrack(updatedTrack)
                fragment.showTrackDetails(updatedTrack)
                // Only adding photos is logged; replacing the list in kind 1 is not.
                fragment.analytics.logAction(TrackAction.AddPhotoInList)
            }

            1 -> {
                val photos = value as List<Photo>
                // Replaces the whole list, so an empty list removes every photo.
                val updatedTrack = track.copy(photos = photos)
                fragment.mapViewModel.updateTrack(updatedTrack)
                fragment.showTrackDetails(updatedTrack)
            }

            2 -> {
                val moreBuilder = value as MaterialPopupMenuBuilder
                // Only a kind 4 section is added here.
                moreBuilder.section(TrackActionLambda(fragment, track, 4))
            }

            3 -> {
                val itemsSection = value as MaterialPopupMenuBuilder.SectionHolder
                itemsSection.item(TrackMenuAction(fragment, track, 0))
                itemsSection.item(TrackMenuAction(fragment, track, 1))
                itemsSection.item(TrackMenuAction(fragment, track, 2))
                itemsSection.item(TrackMenuAction(fragment, track, 3))
                itemsSection.item(TrackMenuAction(fragment, track, 4))
                itemsSection.item(TrackMenuAction(fragment, track, 5))
                itemsSection.item(TrackMenuAction(fragment, track, 6))
                itemsSection.item(TrackMenuAction(fragment, track, 7))
                itemsSection.item(TrackMenuAction(fragment, track, 8))
                itemsSection.item(TrackMenuAction(fragment, track, 9))
            }

            else -> {
                // Items appear in call order, so actions 11 to 13 come last, after 22.
                val itemsSection = value as MaterialPopupMenuBuilder.SectionHolder
                itemsSection.item(TrackMenuAction(fragment, track, 10))
                itemsSection.item(TrackMenuAction(fragment, track, 14))
                itemsSection.item(TrackMenuAction(fragment, track, 15))
                itemsSection.item(TrackMenuAction(fragment, track, 16))
                itemsSection.item(TrackMenuAction(fragment, track, 17))
                itemsSection.item(TrackMenuAction(fragment, track, 18))
                itemsSection.item(TrackMenuAction(fragment, track, 19))
                itemsSection.item(TrackMenuAction(fragment, track, 20))
                itemsSection.item(TrackMenuAction(fragment, track, 21))
                itemsSection.item(TrackMenuAction(fragment, track, 22))
                itemsSection.item(TrackMenuAction(fragment, track, 11))
                itemsSection.item(TrackMenuAction(fragment, track, 12))
                itemsSection.item(TrackMenuAction(fragment, track, 13))
            }
        }
    }
}
