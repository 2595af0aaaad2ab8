/*
 * Saves the edits from a track form: the name, description, color and photos are applied to a copy
 * of the track, the map selection and figure details are closed, the copy goes to
 * mapViewModel.updateTrack, and a review prompt may follow.
 */
package com.dallefen.haiker.view

import app.util2.FontCompatCallback
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.model.Track
import org.joda.time.DateTime

class TrackSaveCallback(val track: Track, val maps: MapFragment) : Function4<String, String, Int, List<Photo>, Unit> {
    override fun invoke(
        trackName: String,
        description: String,
        color: Int,
        photos: List<Photo>
    ) {
        var name = trackName
        if (name.isEmpty()) {
            // An empty name is replaced with the current date and time in the pattern yyyy-MM-dd
            // HH:mm.
            name = DateTime.now().toString("yyyy-MM-dd HH:mm")
        }
        val trackClone = track.copy(
            name = name, description = description, photos = photos
        )
        trackClone.color = color
        maps.mapController?.let { it.clearSelection() }
        maps.hideFigureDetails()
        maps.mapViewModel.updateTrack(trackClone)
        FontCompatCallback.maybeRequestReview(maps.requireActivity())
    }
}
