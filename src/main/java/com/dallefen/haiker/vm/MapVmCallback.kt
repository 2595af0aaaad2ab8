package com.dallefen.haiker.vm

import android.location.Location
import android.util.Log
import androidx.lifecycle.liveData
import com.dallefen.haiker.R
import com.dallefen.haiker.util.Found
import com.dallefen.haiker.util.LocationUnavailable
import com.dallefen.haiker.util.NetworkError2
import com.dallefen.haiker.util.OperationResult
import geo.toMapPoint
import kotlinx.coroutines.Dispatchers

class MapVmCallback (val viewModel: MapViewModel, val operation: Int): (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // operation picks which of the view model's callbacks this instance stands for
        return when(operation){
            // p1 must have the type this operation expects, or the cast throws. Operation 0 accepts
            // a null id, operation 1 a null result (the provider had no last location).
            0 -> myMapLiveData(viewModel, p1 as Int?)
            1 -> (p1 as OperationResult?)?.let { onFindMe(viewModel, it) }
            2 -> viewModel.figuresRepository.getFiguresForMap(p1 as Int)
            else -> onLocationChanged(viewModel, p1 as Location)
        }
    }

    /**
     * Result kinds other than these three do nothing.
     */
    private fun onFindMe(viewModel: MapViewModel, result: OperationResult){
        when(result) {
            is Found -> viewModel.gpsTrackState.value = result.location
            is NetworkError2 -> viewModel.showMessage(R.string.error_no_connectivity)
            is LocationUnavailable ->
                viewModel.showMessage(R.string.gps_not_ready)
        }
    }

    /**
     * Builds, on the IO dispatcher, the live data of the map with the given id.
     */
    private fun myMapLiveData(viewModel: MapViewModel, mapId: Int?) = liveData(Dispatchers.IO) {
        viewModel.myMapBlock(mapId, this)
    }

    private fun onLocationChanged(viewModel: MapViewModel, location: Location) {
        reportNewLocation(viewModel, location)
    }

    private fun reportNewLocation(viewModel: MapViewModel, location: Location) {
        Log.i(viewModel.TAG,
            "MapVm location: (" + location.latitude + ", " + location.longitude + ")"
        )
        // Location updates go to the GPS blocks first and then to the track state. Navigation
        // distance is updated only while a pointTo target exists.
        viewModel.gpsPoints.value = viewModel.gpsInfoManager.buildDataBlocks(
            location.latitude, location.longitude, location.accuracy.toDouble(),
            location.altitude, location.speed.toDouble()
        )
        viewModel.gpsTrackState.value = location
        viewModel.navigationDetails.value?.pointTo?.apply {
            viewModel.updateNavigationDistance(this,
                location.toMapPoint())
        }
        // Points are recorded for the new track only while trackSplitState holds
        // RecordingActive.
        if(viewModel.trackSplitState.value is RecordingActive){
            viewModel.gpsTrackCreator.addPoint(location.toMapPoint())
        }
    }

}
