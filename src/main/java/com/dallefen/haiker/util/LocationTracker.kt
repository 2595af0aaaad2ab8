package com.dallefen.haiker.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

/**
 * Handles tracking the users locationDetails
 */
class LocationTracker(
    val context: Context,
    fastestIntervalSeconds: Double
) {


    companion object {
        val LOG_TAG: String = LocationTracker::class.java.simpleName
    }

    /**
     * This deals mainly with locationDetails updates from the client.
     */
    private val client: Lazy<FusedLocationProviderClient> =
        lazy { LocationServices.getFusedLocationProviderClient(context) }

    /**
     * Filter state, reset on every start of the updates and only kept when locations are stored.
     */
    var lastSample: KalmanLocationProvider? = null

    /**
     * The current locationDetails, last known.
     */
    private var lastLocation: Location? = null

    /**
     * Our locationRequest listener, which feeds back our data.
     */
    private val listener: LocationCallback = LocationUpdateCallback(this)

    /**
     * Map of callbacks.
     */
    private val callbacks = HashMap<String, (Any) -> Unit>()

    /**
     * Just the representation of the request to the [client]
     */
    val locationRequest: LocationRequest = LocationRequest.create()
        .apply {
            // Interval and fastest interval share one value, so 1.5 seconds gives 1500 ms for
            // both.
            interval = (1000L * fastestIntervalSeconds).toLong()
            fastestInterval = (1000L * fastestIntervalSeconds).toLong()
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

    /**
     * Requests the last known locationDetails, fires the [callback] with the result
     */
    @SuppressLint("MissingPermission")
    fun requestLastLocation(callback: (Any?) -> Unit) {

        // With GPS off, callers get LocationUnavailable even if a cached fix exists.
        if ((context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
        ) {

            lastLocation?.also {

                // A cached fix is wrapped in FoundLocation. The client's result below is passed on
                // unwrapped; when the client knows no location, nothing is passed.
                callback(Found(it))

            } ?: run {

                client.value.lastLocation.addOnSuccessListener {
                    it?.let(callback)
                }
            }
        } else {
            LocationUnavailable.also {
                callback(it)
            }
        }
    }


    /**
     * A key that is already present replaces its earlier callback.
     */
    fun addCallback(key: String, onLocationUpdate: (location: Any) -> Unit) {

        callbacks[key] = (onLocationUpdate)
        Log.d(LOG_TAG, "Callback for $key added")
    }

    fun removeCallback(key: String) {
        callbacks.remove(key)
        Log.d(LOG_TAG, "Callback for $key removed")
    }

    /**
     * Stores the fix as lastLocation before notifying every callback, so a later
     * requestLastLocation can reuse it.
     */
    fun dispatchLocation(location: Location) {


        lastLocation = location
        callbacks.forEach {
            it.value.invoke(location)
        }
    }

    /**
     * Starts receiving locationDetails updates.
     */
    @SuppressLint("MissingPermission")
    fun startUpdates(storeLocation: Boolean) {

        // Both fine and coarse permissions are required. Without them no updates are requested at
        // all.
        if (!(ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == 0
                    && ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == 0)
        ) {
            Log.e(LOG_TAG, "No locationDetails permissions.")
            return
        }


        val listener = listener
        try {
            Log.d(LOG_TAG, "Requesting locationDetails updates.")
            requestLastLocation {

                // Only a raw Location is dispatched. A cached FoundLocation or LocationUnavailable
                // is ignored here.
                if (it is Location)
                    dispatchLocation(it)
            }

            // The old filter state is zeroed before being replaced, so anything still holding it
            // sees reset values.
            lastSample?.also {

                it.timestamp = 0L
                it.latitude = 0.0
                it.longitude = 0.0
                it.variance = -1f
                it.badCount = 0
            }

            lastSample = if (storeLocation) {
                KalmanLocationProvider()
            } else {
                null
            }

            // Removing first keeps the single listener from being registered twice when
            // startUpdates is called again.
            client.value.removeLocationUpdates(listener)
            client.value.requestLocationUpdates(locationRequest, listener, Looper.getMainLooper())

        } catch (e: SecurityException) {
            Log.d(LOG_TAG, "Lost locationDetails permissions.", e)
            e.printStackTrace()
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Error requesting locationDetails.", e)
            e.printStackTrace()
        }


    }

    /**
     * Stops the locationDetails updates.
     */
    fun stopUpdates() {
        Log.i(LOG_TAG, "Stopping locationDetails updates")
        client.value?.let {
            try {
                it.removeLocationUpdates(listener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
