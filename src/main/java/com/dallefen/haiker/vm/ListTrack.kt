/*
 * A track list row that pairs a track with its distance, already formatted, and exposes the
 * track's name.
 */
package com.dallefen.haiker.vm

import com.dallefen.haiker.model.Track

data class ListTrack(val track: Track, val distance: String) {
    val name: String get() = track.name
}
