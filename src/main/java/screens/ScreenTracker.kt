/*
 * Reports a fragment's screen to analytics as one event per call, tagged with both a chosen name
 * and the fragment's runtime class name.
 */
package screens

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs the screen a fragment shows to Firebase Analytics, under [screenName].
 */
object ScreenTracker {
    fun track(fragment: Fragment, screenName: String) {
        // requireContext throws when the fragment is not attached, so call this only while it is
        // attached.
        FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                FirebaseAnalytics.Param.SCREEN_CLASS to fragment.javaClass.simpleName
            )
        )
    }
}
