package app.support

import android.content.Context
import android.os.Bundle
import app.tour.ShowcaseListener
import com.dallefen.haiker.util.ActionEvent
import com.dallefen.haiker.util.Fa.RandomActions
import com.google.firebase.analytics.FirebaseAnalytics

// Multi-purpose handler: [tag] selects the role, [target] holds that role's state.
class TaggedHandler (val tag: Int, z: Boolean) : ShowcaseListener {
	/**
	 * Each method casts this to the type its role expects. Calling a method that belongs to
	 * another role throws ClassCastException.
	 */
	var target: Any? = null
	
	constructor(target: Any?, tag: Int) : this(tag, false) {
		this.target = target
	}
	override fun logShowcaseCancelled() {
		val instance = FirebaseAnalytics.getInstance(target as Context)
		val showcaseMarkingModeCancelled: ActionEvent = RandomActions.ShowcaseMarkingModeCancelled
		// Logged with an empty bundle. The target must be a Context to obtain the analytics instance.
		instance.logEvent(showcaseMarkingModeCancelled.id, Bundle(0))
	}
	
	override fun logShowcaseDone() {
		val instance = FirebaseAnalytics.getInstance(target as Context)
		val showcaseMarkingModeDone: ActionEvent = RandomActions.ShowcaseMarkingModeDone
		instance.logEvent(showcaseMarkingModeDone.id, Bundle(0))
	}
}
