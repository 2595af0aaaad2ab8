/*
 * Edits the points of one track: it loads them, lists them, deletes them by row index or by
 * MapPoint, undoes deletions and saves. Work runs on Dispatchers.Default, and results are
 * published with postValue. loadPoints is the one path that rebuilds pointItems and trackSummary
 * from a Track, so each edit is a new Track copy passed through it. Deletions push the previous
 * rows onto undoStack, and undo pops them. Nothing reaches the database until save. initialize
 * must run first; the other operations return quietly while trackSummary or pointItems is null.
 */
package com.dallefen.haiker.vm

import android.content.Context
import androidx.annotation.AnyThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallefen.haiker.Config
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.UnitFormatter
import com.dallefen.haiker.model.MapPoint
import app.core.base.Event
import com.dallefen.haiker.view.TrackPointsActivity
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import com.dallefen.haiker.repository.FiguresRepository
import geo.calculateDistance

class TrackPointsViewModel(
	private val figuresRepository: FiguresRepository,
	private val conversionManager: UnitFormatter) : ViewModel() {

	/**
	 * Holds the loaded track; save keeps its other properties and takes the coordinates from
	 * pointItems.
	 */
	val trackSummary = MutableLiveData<ListTrack?>()
	/**
	 * The current, possibly edited, rows in track order.
	 */
	val pointItems = MutableLiveData<List<ListTrackPoint>?>()
	/** The points selected in the list, shown on the map; emptied after a deletion. */
	val statusMessage = MutableLiveData<List<MapPoint>?>()
	val progress = MutableLiveData<Boolean?>()
	/**
	 * Carries error texts, and also TrackPointsSavedState after a save.
	 */
	val errors = MutableLiveData<Event<TrackPointsState>>()

	/**
	 * Each entry is the full row list from before one deletion; the newest is last, where undo
	 * takes it.
	 */
	val undoStack = LinkedList<List<ListTrackPoint>>()
	private var selectedIndex = -1
	/** Hash of the track as last read from or written to the database. */
	var savedHash = 0
	/**
	 * The same LiveData object as trackSummary, under a second name.
	 */
	val listTrack get() = trackSummary

	fun canUndo(): Boolean {
		return undoStack.isNotEmpty()
	}

	fun initialize(activity: TrackPointsActivity, intentData: String? = null) {
		viewModelScope.launch(Dispatchers.Default) {
			// A missing or empty intentData is reported to the activity as an error.
			val id = intentData?.takeIf { it.isNotEmpty() }

			if (id == null) {
				onNoTrackId(activity, id)
				return@launch
			}

			val track = figuresRepository.getTrack(id)

			if (track == null) {
				onTrackNotFound(this@TrackPointsViewModel)
				return@launch
			}
			// Recorded so a later hash of the current track can be compared with the stored one.
			savedHash = track.hashCode()
			loadPoints(this@TrackPointsViewModel, activity, track)
		}
	}

	fun save() {
		viewModelScope.launch(Dispatchers.Default) {
			val track = trackSummary.value?.track ?: return@launch
			val points = pointItems.value ?: return@launch
			progress.postValue(true)
			// The copy changes only the coordinates, taken from the current rows in list order.
			val saved = track.copy(coordinates = points.map { it.mapPoint }.toMutableList())
			figuresRepository.updateTrack(saved)
			savedHash = saved.hashCode()
			progress.postValue(false)
			errors.postValue(Event(TrackPointsSavedState))
		}
	}

	fun undo(context: Context) {
		// pollLast returns null on an empty stack, so undo then does nothing; the entry is removed
		// on the caller's thread.
		val prev = undoStack.pollLast()
		prev ?: return
		viewModelScope.launch(Dispatchers.Default) {
			val track = trackSummary.value?.track ?: return@launch
			// Only reloads the rows; the database keeps the old points until save.
			loadPoints(this@TrackPointsViewModel, context,
				track.copy(coordinates = prev.map { it.mapPoint }.toMutableList()))
		}
	}

	fun deletePoints(context: Context, indexes: List<Int>?) {
		viewModelScope.launch(Dispatchers.Default) {
			if (indexes.isNullOrEmpty()) return@launch
			val track = trackSummary.value?.track ?: return@launch
			val points = pointItems.value ?: return@launch
			undoStack.add(points)
			val mutablePoints = points.toMutableList()
			// getOrNull drops out-of-range indexes. With 5 rows and indexes [1, 3, 9], rows 1 and
			// 3 are removed and 3 rows remain.
			mutablePoints -= indexes.mapNotNull { points.getOrNull(it) }
			// If every row would go, nothing is reloaded.
			if (mutablePoints.isEmpty()) return@launch
			// The first index as passed in, not necessarily the smallest.
			val selectedIndex = indexes.first()
			this@TrackPointsViewModel.selectedIndex = selectedIndex
			loadPoints(this@TrackPointsViewModel, context,
				track.copy(coordinates = mutablePoints.map { it.mapPoint }.toMutableList()))
		}
	}

	/**
	 * Both overloads take a List, which erases to the same JVM signature, so this one needs its
	 * own JVM name.
	 */
	@JvmName("deleteMapPoints")
	fun deletePoints(context: Context, points: List<MapPoint>) {
		viewModelScope.launch(Dispatchers.Default) {
			progress.postValue(true)
			val track = trackSummary.value?.track ?: return@launch
			val items = pointItems.value ?: return@launch
			//verify there are enough points after deletion of selected points
			if (items.size > track.type.minRequiredPoints + points.size - 1) {
				undoStack.add(items)
				loadPoints(this@TrackPointsViewModel, context,
					track.copy(coordinates = items.map { it.mapPoint }.filter { it !in points }.toMutableList()))
				statusMessage.postValue(listOf())
			}else{
				errors.postValue(Event(
					ErrorState(
						context.getString(
							R.string.not_enough_points,
							track.type.minRequiredPoints
						)
					)
				))
			}
			// Reached after both branches, so the spinner ends either way.
			progress.postValue(false)
		}
	}

	private companion object {

		// Builds the list rows and the summary for the given track and publishes both
		@AnyThread
		private fun loadPoints(
			viewModel: TrackPointsViewModel, context: Context, track: Track) {
			val conversionManager = viewModel.conversionManager
			// index is the position in track.points, so rows are renumbered from 0 after every
			// load.
			val items = track.points.mapIndexed { index, point ->
				val coordinates = conversionManager.toCoordinates(point.latitude, point.longitude).print(false)
				val elevation = "${context.getString(R.string.elevation)}: ${viewModel.conversionManager.formatElevation(point.elevation)}"
				// The timestamp is null when the point has none or formatting throws; the
				// exception is logged.
				val timestamp = point.timeStamp?.let {
					try {
						Config.dateFormat.format(it)
					} catch (e: Exception) {
						Logger2.logException(e)
						null
					}
				}
				ListTrackPoint(index, coordinates, elevation, timestamp, point)
			}
			// Rows and summary are posted separately, rows first.
			viewModel.pointItems.postValue(items)
			// The distance covers every point of the track as loaded here.
			val distance = conversionManager.formatDistance(calculateDistance(track.points))
			viewModel.trackSummary.postValue(ListTrack(track, distance))
		}

		@AnyThread
		private fun onTrackNotFound(
			viewModel: TrackPointsViewModel) {
			onErrorTrackNotFound(viewModel, Event(TrackPointsSavedState))
		}

		@AnyThread
		private fun onErrorTrackNotFound(
			viewModel: TrackPointsViewModel, event: Event<TrackPointsState>) {
			viewModel.errors.postValue(event)
		}

		@AnyThread
		private fun onNoTrackId(
			activity: TrackPointsActivity, id: String?) {
			// Posts a generic error text read from the activity's resources.
			activity.viewModel.errors.postValue(Event(ErrorState(activity.getString(R.string.error))))
		}
	}
}
