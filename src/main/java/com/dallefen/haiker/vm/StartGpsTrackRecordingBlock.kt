package com.dallefen.haiker.vm

internal suspend fun MapViewModel.startGpsTrackRecordingBlock() {
    // The cache file is reset before tracking starts.
    gpsTrackCreator.resetCacheFile()
    trackSplitState.value = RecordingActive
    gpsData.startTracking(MapVmCallback(this, 1))
}
