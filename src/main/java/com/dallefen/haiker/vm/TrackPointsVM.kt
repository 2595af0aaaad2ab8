/*
 * Edits the point list of one stored track: init loads it by id, deletePoints and undo change its
 * points, and save writes it back to the figures repository. Each action runs in viewModelScope
 * and sets progress true around its work. The working track lives only in trackSummary, so
 * deletePoints, undo and save need init to have filled it first. Errors and the save confirmation
 * reach the view as one-shot Events on errors.
 */
package com.dallefen.haiker.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import app.core.base.Event
import kotlinx.coroutines.launch

class TrackPointsVM: ViewModel(){
    /**
     * Index value of the point that the summary is built around; set from the first point at init
     * and kept across edits.
     */
    private var selectedIndex: Int = 0
    /**
     * Copies of the point list taken before each delete; canUndo is true while any remain.
     */
    private val undoStack = mutableListOf<List<MapPoint>>()

    fun canUndo(): Boolean {
        return undoStack.isNotEmpty()
    }

    val errors = MutableLiveData<Event<HaikerState>>()
    val statusMessage = MutableLiveData<List<String>>()
    val progress = MutableLiveData(false)
    val trackSummary= MutableLiveData<TrackSummary?>()

    fun init(context: Context, trackId: String) {
        viewModelScope.launch {
            progress.value = true
            val track = TeamRepository.figuresRepository.getTrack(trackId)

            if (track == null) {
                errors.value = Event(TrackPointsSavedState)
                return@launch
            }

            // A track with no points falls back to 0.
            selectedIndex = track.points.firstOrNull()?.index ?: 0
            loadPoints(context, track)
            progress.value = false
        }
    }

    fun deletePoints(context: Context, points: List<MapPoint>) {
        viewModelScope.launch {
            progress.value = true
            val track = trackSummary.value?.track!!
            // Copies the list so the snapshot keeps the old points after removeAll.
            undoStack.add(ArrayList(track.points))
            //verify there are enough points after deletion of selected points
            if (track.points.size > track.type.minRequiredPoints + points.size - 1) {
                track.points.removeAll(points)
                loadPoints(context, track)
                statusMessage.value = listOf()
            }else{
                errors.value = Event(
                    ErrorState(
                        context.getString(
                            R.string.not_enough_points,
                            track.type.minRequiredPoints
                        )
                    )
                )
            }
            progress.value = false
        }
    }

    private fun loadPoints(context: Context, track: Track) {
        viewModelScope.launch {
            // Needs a point whose index equals selectedIndex, or the double-bang throws.
            val current = track.points.firstOrNull { it.index == selectedIndex }!!
            //update the summary
            trackSummary.value = track.buildSummary(current, context)
        }
    }

    fun save() {
        viewModelScope.launch {
            progress.value = true
            val track = trackSummary.value?.track
            TeamRepository.figuresRepository.updateTrack(track!!)
            progress.value = false
            errors.value = Event(TrackPointsSavedState)
        }
    }

    fun undo(context: Context, last: List<MapPoint>) {
        viewModelScope.launch {
            progress.value = true
            val track = trackSummary.value?.track!!
            // Drops the newest snapshot; the points put back come from the caller's list.
            undoStack.removeLastOrNull()
            track.coordinates = last.toMutableList()
            loadPoints(context, track)
            progress.value = false
        }
    }

}
