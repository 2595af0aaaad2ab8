package com.dallefen.haiker.vm

/**
 * Held by MapViewModel.trackSplitState: the state of a GPS recording ([GpsRecordingStatus]) or of a
 * track split ([TrackSplitStatus], [Saving]).
 */
sealed interface TrackSplitState {
    /** The split track is being saved. */
    object Saving : TrackSplitState
}

/** The state of a GPS track recording. */
sealed interface GpsRecordingStatus : TrackSplitState

/** Points are being recorded. */
object RecordingActive : GpsRecordingStatus

enum class GpsRecordingEvent : GpsRecordingStatus {
    PAUSED,
    STOPPED
}

enum class TrackSplitStatus : TrackSplitState {
    Open,
    Idle
}
