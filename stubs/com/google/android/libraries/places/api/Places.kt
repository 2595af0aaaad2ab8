// Stand-in for the Places SDK's Places entry point (com.google.android.libraries.places:places is not served by Maven Central).
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    @Volatile
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        // The context is ignored and the key is only stored, never sent anywhere. Unlike the real
        // SDK, any non-empty key works here.
        require(apiKey.isNotEmpty()) { "API Key must not be empty." }
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(isInitialized()) { "Places must be initialized first." }
        // Every call returns the same fixed client, which answers from KNOWN_PLACES with no
        // network call, where the real SDK's client sends requests to the Places service.
        return KnownPlacesClient
    }
}

/** A place of the stand-in's list, with its true position. */
private class KnownPlace(val id: String, val name: String, val address: String, val latitude: Double, val longitude: Double)

private val KNOWN_PLACES = listOf(
    KnownPlace("known-eiffel-tower", "Eiffel Tower", "Champ de Mars, 5 Avenue Anatole France, 75007 Paris, France", 48.85837, 2.294481),
    KnownPlace("known-statue-of-liberty", "Statue of Liberty", "Liberty Island, New York, NY 10004, USA", 40.689247, -74.044502),
    KnownPlace("known-colosseum", "Colosseum", "Piazza del Colosseo, 1, 00184 Roma RM, Italy", 41.890210, 12.492231),
    KnownPlace("known-big-ben", "Big Ben", "Westminster, London SW1A 0AA, United Kingdom", 51.500729, -0.124625),
    KnownPlace("known-sydney-opera-house", "Sydney Opera House", "Bennelong Point, Sydney NSW 2000, Australia", -33.856784, 151.215297),
    KnownPlace("known-brandenburg-gate", "Brandenburg Gate", "Pariser Platz, 10117 Berlin, Germany", 52.516275, 13.377704),
    KnownPlace("known-golden-gate-bridge", "Golden Gate Bridge", "Golden Gate Bridge, San Francisco, CA, USA", 37.819929, -122.478255),
    KnownPlace("known-matterhorn", "Matterhorn", "3920 Zermatt, Switzerland", 45.976389, 7.658333),
    KnownPlace("known-mont-blanc", "Mont Blanc", "74400 Chamonix-Mont-Blanc, France", 45.832622, 6.865175),
    KnownPlace("known-mount-everest", "Mount Everest", "Khumbu, Solukhumbu, Nepal", 27.988056, 86.925278),
    KnownPlace("known-machu-picchu", "Machu Picchu", "08680 Machupicchu, Cusco, Peru", -13.163141, -72.544963),
    KnownPlace("known-grand-canyon", "Grand Canyon Village", "Grand Canyon Village, AZ 86023, USA", 36.054445, -112.140111),
    KnownPlace("known-paris", "Paris", "Paris, France", 48.856613, 2.352222),
    KnownPlace("known-london", "London", "London, United Kingdom", 51.507351, -0.127758),
    KnownPlace("known-new-york", "New York", "New York, NY, USA", 40.712776, -74.005974),
    KnownPlace("known-berlin", "Berlin", "Berlin, Germany", 52.520008, 13.404954),
    KnownPlace("known-rome", "Rome", "Rome, Metropolitan City of Rome Capital, Italy", 41.902782, 12.496366),
    KnownPlace("known-vienna", "Vienna", "Vienna, Austria", 48.208174, 16.373819),
    KnownPlace("known-zagreb", "Zagreb", "Zagreb, Croatia", 45.815011, 15.981919),
    KnownPlace("known-tokyo", "Tokyo", "Tokyo, Japan", 35.676192, 139.650311),
)

/** The Places API answers up to five predictions. */
private const val MAX_PREDICTIONS = 5

/** Answers from KNOWN_PLACES: names that start with the query first, then words, then any match. */
private object KnownPlacesClient : PlacesClient {
    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val query = request.query?.trim().orEmpty()
        if (query.isEmpty()) {
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(emptyList()))
        }
        // Ranked locally rather than by the service. For "par", Paris ranks 0 by name, while
        // Eiffel Tower and Brandenburg Gate rank 3 by address and keep their list order, giving
        // three results.
        val predictions = KNOWN_PLACES
            .mapNotNull { place -> rank(place, query)?.let { it to place } }
            .sortedBy { it.first }
            .take(MAX_PREDICTIONS)
            .map { (_, place) -> AutocompletePrediction(place.id, place.name, place.address, query) }
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions))
    }

    private fun rank(place: KnownPlace, query: String): Int? = when {
        place.name.startsWith(query, ignoreCase = true) -> 0
        place.name.split(' ').any { it.startsWith(query, ignoreCase = true) } -> 1
        place.name.contains(query, ignoreCase = true) -> 2
        place.address.contains(query, ignoreCase = true) -> 3
        else -> null
    }

    override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val place = KNOWN_PLACES.firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(
                ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place has the id ${request.placeId}"))
            )
        val fields = request.placeFields
        // Only id, name, address and position can be filled here. Any other requested field stays
        // null, where the real service would return it.
        return Tasks.forResult(
            FetchPlaceResponse.newInstance(
                Place(
                    id = if (Place.Field.ID in fields) place.id else null,
                    name = if (Place.Field.NAME in fields) place.name else null,
                    address = if (Place.Field.ADDRESS in fields) place.address else null,
                    latLng = if (Place.Field.LAT_LNG in fields) LatLng(place.latitude, place.longitude) else null,
                )
            )
        )
    }
}
