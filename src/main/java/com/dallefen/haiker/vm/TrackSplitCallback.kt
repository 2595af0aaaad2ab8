/*
 * Receives the two names for a split track and runs the view model's split block on IO, passing
 * along the stored name and track.
 */
package com.dallefen.haiker.vm

import androidx.lifecycle.viewModelScope
import com.dallefen.haiker.model.Track
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrackSplitCallback(val viewModel: MapViewModel, val name: String,
                         val track: Track): Function2<String, String, Unit> {
    override fun invoke(name1: String, name2: String) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.doTrackSplitBlock(name, track, name1, name2)
        }
    }
}
