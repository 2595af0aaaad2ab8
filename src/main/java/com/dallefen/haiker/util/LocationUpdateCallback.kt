/*
 * Smooths fused-location results with a simple Kalman filter before handing them to the
 * LocationTracker. A result is used only when both fine and coarse location permissions are
 * granted. The newest fix is dispatched raw when the tracker has no lastSample. Otherwise it is
 * checked for age and accuracy and blended into the lastSample state, and it is dispatched only if
 * the blended point stays within 60 m of the raw fix. The KalmanLocationProvider keeps state
 * across calls in timestamp, latitude, longitude, variance, speed and badCount, where a negative
 * variance means unset.
 */
package com.dallefen.haiker.util

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.location.Location
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlin.math.sqrt

/**
 * The tracker supplies the context for the permission checks and receives every dispatched
 * location.
 */
class LocationUpdateCallback internal constructor(private val locationTracker: LocationTracker) :
    LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        if (ContextCompat.checkSelfPermission(
                locationTracker.context,
                ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                locationTracker.context,
                ACCESS_COARSE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            Log.i(
                LocationTracker.Companion.LOG_TAG,
                java.lang.String.format("Location acquired (%s).", locationResult.lastLocation)
            )

            // lastSample is the filter state shared across results, and this method both reads and
            // rewrites its fields.
            val kalmanLocationProvider: KalmanLocationProvider? = locationTracker.lastSample
            val rawLocation: Location? = locationResult.lastLocation
            var location: Location? = null
            if (kalmanLocationProvider != null && rawLocation != null) {
                // Work on a copy so the filtered result can be compared with the raw fix
                location = Location(rawLocation)
                val tag = kalmanLocationProvider.tag
                // Discard if location is too old
                if (SystemClock.elapsedRealtimeNanos() / 1_000_000 -
                    rawLocation.elapsedRealtimeNanos / 1_000_000 >
                    5000L
                ) {
                    Log.d(tag, "Location is old")
                    location = null
                } else {
                    // Discard if accuracy can't be trusted
                    if (rawLocation.accuracy <= 0f) {
                        Log.d(tag, "Latitidue and longitude values are invalid.")
                        location = null
                    } else if (rawLocation.accuracy > 1000f) {
                        Log.d(tag, "Accuracy is too low.")
                        location = null
                    } else {
                        // Kalman filter
                        val now = rawLocation.elapsedRealtimeNanos / 1_000_000
                        var measSpeed = kalmanLocationProvider.speed
                        // A stored speed of zero is replaced by 3 so that the variance still grows
                        // with elapsed time.
                        if (measSpeed == 0f) {
                            measSpeed = 3f
                        }
                        val measLat: Double = rawLocation.latitude
                        val measLon: Double = rawLocation.longitude
                        var measAcc = rawLocation.accuracy
                        // Flooring accuracy at 1 keeps the measurement variance at least 1, so the
                        // gain below stays under 1 even when the state variance is zero.
                        if (measAcc < 1f) {
                            measAcc = 1f
                        }

                        // A negative variance marks unset state, as after the reset below; the fix
                        // is then taken as it is, with variance set to accuracy squared.
                        if (kalmanLocationProvider.variance < 0f) {
                            // If the Kalman object is uninitialized, initialize lat, lon and variance with raw values.
                            kalmanLocationProvider.timestamp = now
                            kalmanLocationProvider.latitude = measLat
                            kalmanLocationProvider.longitude = measLon
                            kalmanLocationProvider.variance = measAcc * measAcc
                        } else {
                            // Update variance and timestamp
                            val deltaN = now - kalmanLocationProvider.timestamp
                            // Growth is skipped when the fix is not newer than the stored
                            // timestamp. Example: 2000 ms elapsed at speed 3 adds 2000 * 9 / 1000
                            // = 18 to the variance.
                            if (deltaN > 0L) {
                                kalmanLocationProvider.variance =
                                    deltaN * measSpeed * measSpeed / 1000 + kalmanLocationProvider.variance
                                kalmanLocationProvider.timestamp = now
                            }
                            // Kalman gain
                            val variance = kalmanLocationProvider.variance
                            // Example: variance 16 and accuracy 4 give k = 16 / (16 + 16) = 0.5,
                            // so latitude and longitude move halfway to the measurement and
                            // variance drops to 8.
                            val k = variance / (measAcc * measAcc + variance)
                            // Correct with observed value
                            kalmanLocationProvider.latitude =
                                (measLat - kalmanLocationProvider.latitude) * k + kalmanLocationProvider.latitude
                            kalmanLocationProvider.longitude =
                                (measLon - kalmanLocationProvider.longitude) * k + kalmanLocationProvider.longitude
                            kalmanLocationProvider.variance = (1 - k) * variance
                        }

                        location.latitude = kalmanLocationProvider.latitude
                        location.longitude = kalmanLocationProvider.longitude
                        // The copy keeps the raw fix's time, speed and other fields; only its
                        // position and its accuracy, the square root of the variance, are
                        // replaced.
                        location.accuracy = sqrt(kalmanLocationProvider.variance)
                    }

                    if (location != null) {
                        // A blended point more than 60 m from the raw fix is not dispatched,
                        // though this fix has already updated the filter state.
                        if (location.distanceTo(rawLocation) > 60f) {
                            Log.d(
                                tag,
                                "Kalman Filter detects mal GPS, we should probably remove this from track"
                            )
                            // badCount returns to zero after every accepted fix, so the fourth
                            // rejection in a row resets the state and the next fix reinitializes
                            // it.
                            kalmanLocationProvider.badCount++

                            if (kalmanLocationProvider.badCount > 3) {
                                // reset filter state
                                kalmanLocationProvider.timestamp = 0L
                                kalmanLocationProvider.latitude = 0.0
                                kalmanLocationProvider.longitude = 0.0
                                kalmanLocationProvider.variance = -1f

                                kalmanLocationProvider.badCount = 0
                            }

                            location = null
                        } else {
                            // reset bad count
                            kalmanLocationProvider.badCount = 0
                            Log.d(tag, "Location quality is good enough.")
                            // location is a copy of the raw fix, so this stores the raw speed for
                            // the next variance growth.
                            kalmanLocationProvider.speed = location.speed
                        }
                    }
                }
            } else {
                // No filter available, dispatch raw location
                locationTracker.dispatchLocation(locationResult.lastLocation!!)
            }

            if (location != null) {
                Log.i(
                    LocationTracker.Companion.LOG_TAG,
                    java.lang.String.format("Filtered location acquired (%s).", location)
                )
                locationTracker.dispatchLocation(location)
            }
        } else {
            // Reached when either permission is missing; the result is dropped and the filter
            // state is left untouched.
            Log.e(LocationTracker.Companion.LOG_TAG, "GPS is disabled, ignoring locationDetails change.")
        }
    }
}
