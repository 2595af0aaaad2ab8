// Stand-in for the Places SDK's Autocomplete widget helper (com.google.android.libraries.places:places is not served by Maven Central).
package com.google.android.libraries.places.widget

import android.content.Intent
import com.google.android.libraries.places.api.model.Place

object Autocomplete {
    /** Extra under which a picked place travels back in the result intent. */
    const val EXTRA_PLACE = "places/selected_place"

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place =
        @Suppress("DEPRECATION")
        (intent.getParcelableExtra<Place>(EXTRA_PLACE)
            ?: throw IllegalArgumentException("Intent expected to contain a Place, but doesn't."))
}
