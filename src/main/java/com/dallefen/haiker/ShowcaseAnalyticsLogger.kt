/*
 * Logs a Firebase Analytics event with an empty bundle when a showcase finishes or is cancelled,
 * choosing the event by mode: 0 selects the GPS-recording events and any other value the track
 * events.
 */
package com.dallefen.haiker

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dallefen.haiker.util.Fa.RandomActions
import com.google.firebase.analytics.FirebaseAnalytics
import showcase.ShowcaseListener

/**
 * Analytics logger for showcase views
 */
class ShowcaseAnalyticsLogger(val context: FragmentActivity, val mode: Int) : ShowcaseListener {

    override fun onDone() {
        when (mode) {
            // Mode is compared only against 0, so any other value, including unexpected ones,
            // falls through to the track event.
            0 -> FirebaseAnalytics.getInstance(context)
                .logEvent(RandomActions.ShowcaseGpsRecordingDone.id, Bundle(0))
            else -> FirebaseAnalytics.getInstance(context)
                .logEvent(RandomActions.ShowcaseTrackDone.id, Bundle(0))
        }
    }

    override fun onCancelled() {
        when (mode) {
            0 -> FirebaseAnalytics.getInstance(context)
                .logEvent(RandomActions.ShowcaseGpsRecordingCancelled.id, Bundle(0))
            else -> FirebaseAnalytics.getInstance(context)
                .logEvent(RandomActions.ShowcaseTrackCancelled.id, Bundle(0))
        }
    }
}
