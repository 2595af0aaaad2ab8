package com.dallefen.haiker.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallefen.haiker.model.FigureType
import com.dallefen.haiker.model.MapPoint
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.repository.FiguresRepository
import com.dallefen.haiker.util.FigureItemMapper
import com.dallefen.haiker.util.TrackStatsBuilder
import com.dallefen.haiker.util.UnitFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import app.core.base.Event

/**
 * Holds the tracks to merge, a preview and the merged result.
 */
class MergeTracksViewModel(
    val figuresRepository: FiguresRepository,
    val conversionManager: UnitFormatter,
    val gpxAnalyzer: TrackStatsBuilder,
    val metaProvider: FigureItemMapper
) : ViewModel() {

    val initialTracks = MutableLiveData<List<Track>?>()
    val mergedTrack = MutableLiveData<Event<MergeState>>()
    val mergePreview = MutableLiveData<MergedTrack?>()
    val loadingState = MutableLiveData<Boolean?>()

    /**
     * @param tracks - Ids of the initial set of figures to be merged
     * */
    fun init(tracks: List<String>) {
        with(initialTracks) {
            // Once tracks are loaded, later calls ignore the argument. Re-assigning the same value
            // only re-notifies observers and skips the reload.
            if (!value.isNullOrEmpty()) {
                //initial set had already been set
                value = value
                return
            }
        }
        viewModelScope.launch(Dispatchers.IO) { initMerge(tracks) }
    }

    companion object {
        /**
         * Posts the value, so callers may be on any thread.
         */
        fun setLoading(vm: MergeTracksViewModel, isLoading: Boolean) {
            vm.loadingState.postValue(isLoading)
        }

        /**
         * @param name   - Name of the combined track
         * @param tracks - Tracks to be combined
         *
         * @return Combined track in the group of the first track
         */
        fun combineTracks(name: String, tracks: List<Track>): Track {
            // A fresh random id, so the merged track does not share an id with any original.
            val uuid: String = UUID.randomUUID().toString()
            // Throws on an empty list. The result joins the first track's group regardless of the
            // others' groups.
            val groupId: Int = tracks.first().groupId

            //creating a single list out of track related coordinates
            val points = ArrayList<MapPoint>()

            //adding tracks' coordinates
            for (track: Track in tracks) {
                // Points are appended in list order with no removal of shared endpoints; tracks of
                // 3 and 4 points give 7.
                points.addAll(track.coordinates)
            }
            val finalMergedTrack = Track(
                uuid,
                name,
                "",
                groupId = groupId,
                coordinates = points.toList().toMutableList(),
                type = FigureType.Track
            )

            return finalMergedTrack
        }
    }

    fun mergeTracks(
        context: Context?,
        selectedTrack: ArrayList<Track?>?, name: String, removeOriginals: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            mergeTracks(
                selectedTrack.orEmpty().filterNotNull(),
                name,
                removeOriginals,
                context!!
            )
        }
    }

    fun postPreview(context: Context?, selectedTracks: ArrayList<Track?>?) {
        viewModelScope.launch(Dispatchers.IO) { postPreview(selectedTracks.orEmpty().filterNotNull(), context!!) }
    }


    val trackItemMapper: FigureItemMapper get() = metaProvider

    fun setLoading(isLoading: Boolean) = setLoading(this, isLoading)
}
