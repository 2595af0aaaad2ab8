/*
 * Holds an untyped value plus a role number and reports showcase intro outcomes to Firebase
 * Analytics. Each callback logs its event id with an empty Bundle, using value as the Context.
 */
package app.holder

import android.content.Context
import android.os.Bundle
import com.dallefen.haiker.util.ActionEvent
import com.dallefen.haiker.util.Fa
import com.google.firebase.analytics.FirebaseAnalytics
import showcase.ShowcaseListener

open class TypedHolder : ShowcaseListener {

    // Selects which role this holder plays and how value is interpreted.
    val type: Int
    var value: Any? = null

    constructor(value: Any?, type: Int) {
        this.type = type
        this.value = value
    }

    override fun onCancelled() {
        val action: ActionEvent = Fa.RandomActions.ShowcaseIntroCancelled
        // The cast throws ClassCastException unless value holds a Context when this callback
        // fires.
        FirebaseAnalytics.getInstance(value as Context).logEvent(
            action.id,
            Bundle(0)
        )
    }

    override fun onDone() {
        val action: ActionEvent = Fa.RandomActions.ShowcaseIntroDone
        FirebaseAnalytics.getInstance(value as Context).logEvent(
            action.id,
            Bundle(0)
        )
    }
}
