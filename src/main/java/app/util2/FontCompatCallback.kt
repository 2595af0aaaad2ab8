package app.util2

import android.app.Activity
import com.dallefen.haiker.db.Preferences
import com.google.android.play.core.review.ReviewManagerFactory
import org.koin.java.KoinJavaComponent

/**
 * Counts the actions after which the app asks for a review (Preferences.reviewActionsCount); at
 * the [REVIEW_AFTER_ACTIONS]th it starts the store's in-app review flow, which decides itself
 * whether to show it.
 */
object FontCompatCallback {
    private const val REVIEW_AFTER_ACTIONS = 5

    fun maybeRequestReview(activity: Activity) {
        val preferences = KoinJavaComponent.get<Preferences>(Preferences::class.java)
        preferences.reviewActionsCount = preferences.reviewActionsCount + 1
        if (preferences.reviewActionsCount != REVIEW_AFTER_ACTIONS) return
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) manager.launchReviewFlow(activity, request.result)
        }
    }
}

fun Activity.maybeRequestReview() = FontCompatCallback.maybeRequestReview(this)
