package app.util2

import android.app.Activity
import com.dallefen.haiker.db.Preferences
import org.koin.java.KoinJavaComponent

/** Counts the actions after which the app may ask for a review (Preferences.reviewActionsCount). */
object FontCompatCallback {
    fun maybeRequestReview(activity: Activity) {
        val preferences = KoinJavaComponent.get<Preferences>(Preferences::class.java)
        preferences.reviewActionsCount = preferences.reviewActionsCount + 1
    }
}

fun Activity.maybeRequestReview() = FontCompatCallback.maybeRequestReview(this)
