package com.dallefen.haiker.vm

import android.content.Context
import androidx.annotation.AnyThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallefen.haiker.Config
import com.dallefen.haiker.R
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.ConversionManager
import com.dallefen.haiker.view.TrackPointsActivity
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import com.dallefen.haiker.repository.FiguresRepository
import geo.calculateDistance

/**
 * Edits one track's points with a single-level-per-step undo stack of earlier point lists.
 */
class TrackPointsViewModel(
	private val figuresRepository: FiguresRepository,
	private val conversionManager: ConversionManager) : ViewModel() {

	val trackSummary = MutableLiveData<ListTrack?>()
	val pointItems = MutableLiveData<List<ListTrackPoint>?>()
	val statusMessage = MutableLiveData<String?>()
	val progress = MutableLiveData<Boolean?>()
	val errors = MutableLiveData<TrackPointsViewModelEvent>()

	private val undoStack = LinkedList<List<ListTrackPoint>>()
	private var selectedIndex = -1

	fun initialize(activity: TrackPointsActivity, intentData: String? = null) {
		viewModelScope.launch(Dispatchers.Default) {
			// A missing or non-numeric intentData is reported to the activity as an error.
			val id = intentData?.toLongOrNull()

			if (id == null) {
				onNoTrackId(activity, id)
				return@launch
			}

			val track = figuresRepository.getTrack(id)

			if (track == null) {
				onTrackNotFound(this@TrackPointsViewModel)
				return@launch
			}
			loadPoints(this@TrackPointsViewModel, activity, track)
		}
	}

	fun save() {
		viewModelScope.launch(Dispatchers.Default) {
			// Does nothing until both the track and its points have been loaded.
			val track = trackSummary.value?.track ?: return@launch
			val points = pointItems.value ?: return@launch
			figuresRepository.updateTrack(track.copy(points = points.map { it.mapPoint }))
		}
	}

	fun undo(context: Context) {
		// Restores the most recently pushed list; an empty stack makes this a no-op.
		val prev = undoStack.pollLast()
		prev ?: return
		viewModelScope.launch(Dispatchers.Default) {
			val track = trackSummary.value?.track ?: return@launch
			loadPoints(this@TrackPointsViewModel, context,
				track.copy(points = prev.map { it.mapPoint }))
		}
	}

	fun deletePoints(context: Context, indexes: List<Int>?) {
		viewModelScope.launch(Dispatchers.Default) {
			if (indexes.isNullOrEmpty()) return@launch
			val track = trackSummary.value?.track ?: return@launch
			val points = pointItems.value ?: return@launch
			undoStack.add(points)
			val mutablePoints = points.toMutableList()
			// Indexes outside the list are skipped; e.g. 5 points with indexes [1, 3, 9] leaves 3
			// points.
			mutablePoints -= indexes.mapNotNull { points.getOrNull(it) }
			// A deletion that would remove every point is not published.
			if (mutablePoints.isEmpty()) return@launch
			// The first index given, not the smallest, becomes the selection.
			val selectedIndex = indexes.first()
			this@TrackPointsViewModel.selectedIndex = selectedIndex
			loadPoints(this@TrackPointsViewModel, context,
				track.copy(points = mutablePoints.map { it.mapPoint }))
		}
	}

	private companion object {

		// Builds the list rows and the summary for the given track and publishes both
		@AnyThread
		private fun loadPoints(
			viewModel: TrackPointsViewModel, context: Context, track: Track) {
			val conversionManager = viewModel.conversionManager
			val items = track.points.mapIndexed { index, point ->
				val coordinates = conversionManager.toCoordinates(point.latitude, point.longitude).print(false)
				val elevation = "${context.getString(R.string.elevation)}: ${viewModel.conversionManager.formatElevation(point.elevation)}"
				val timestamp = point.timeStamp?.let {
					try {
						// A timestamp that fails to format becomes null instead of dropping the
						// row.
						Config.dateFormat.format(it)
					} catch (e: Exception) {
						Logger2.logException(e)
						null
					}
				}
				ListTrackPoint(index, coordinates, elevation, timestamp, point)
			}
			viewModel.pointItems.postValue(items)
			// The distance is taken over all points of the track as given.
			val distance = conversionManager.formatDistance(calculateDistance(track.points))
			viewModel.trackSummary.postValue(ListTrack(track, distance))
		}

		@AnyThread
		private fun onTrackNotFound(
			viewModel: TrackPointsViewModel) {
			onErrorTrackNotFound(viewModel, TrackPointsViewModelEvent.NoSelectedTrack)
		}

		@AnyThread
		private fun onErrorTrackNotFound(
			viewModel: TrackPointsViewModel, event: TrackPointsViewModelEvent) {
			viewModel.errors.postValue(event)
		}

		@AnyThread
		private fun onNoTrackId(
			activity: TrackPointsActivity, id: Long?) {
			activity.onError(R.string.error)
		}
	}
}
