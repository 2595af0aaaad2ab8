// Stand-in for the Places SDK's FindAutocompletePredictionsResponse (com.google.android.libraries.places:places is not served by Maven Central).
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.AutocompletePrediction

class FindAutocompletePredictionsResponse private constructor(
    val autocompletePredictions: List<AutocompletePrediction>,
) {
    companion object {
        @JvmStatic
        fun newInstance(autocompletePredictions: List<AutocompletePrediction>): FindAutocompletePredictionsResponse =
            FindAutocompletePredictionsResponse(autocompletePredictions.toList())
    }
}
