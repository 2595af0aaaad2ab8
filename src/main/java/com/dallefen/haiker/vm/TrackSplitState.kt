package com.dallefen.haiker.vm

/**
 * Held by MapViewModel.trackSplitState: the state of a GPS recording ([GpsRecordingStatus]) or of a
 * track being saved ([Saving]).
 */
sealed interface TrackSplitState {
    /** The recorded track is being saved (its save dialog is open); no points are recorded. */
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

/** The events the recording panel's pause (Open) and stop (Idle) buttons set. */
object TrackSplitStatus {
    val Open = GpsRecordingEvent.PAUSED
    val Idle = GpsRecordingEvent.STOPPED
}
