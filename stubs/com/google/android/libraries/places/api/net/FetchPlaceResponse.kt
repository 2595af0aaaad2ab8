// Stand-in for the Places SDK's FetchPlaceResponse (com.google.android.libraries.places:places is not served by Maven Central).
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

class FetchPlaceResponse private constructor(val place: Place) {
    companion object {
        @JvmStatic
        fun newInstance(place: Place): FetchPlaceResponse = FetchPlaceResponse(place)
    }
}
