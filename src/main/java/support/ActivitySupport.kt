package support

import android.app.Activity
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the activity the app shows now (weakly, so a finished activity is not held), with the
 * state it was attached with.
 */
class ActivitySupport private constructor() {
    private var activity: WeakReference<Activity>? = null
    private var state: Bundle? = null

    fun attach(activity: Activity, state: Bundle?) {
        this.activity = WeakReference(activity)
        this.state = state
    }

    companion object {
        private val instance = ActivitySupport()

        @JvmStatic
        fun getInstance(): ActivitySupport = instance
    }
}
