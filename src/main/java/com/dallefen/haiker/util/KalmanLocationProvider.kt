package com.dallefen.haiker.util

/**
 * State of the Kalman filter that smooths the GPS fixes of a recording: the filtered position,
 * its variance (negative until the first fix), the time of the last fix, the last speed and the
 * count of fixes rejected in a row.
 */
class KalmanLocationProvider {
    val tag: String = KalmanLocationProvider::class.java.simpleName
    var timestamp: Long = 0L
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var variance: Float = -1f
    var speed: Float = 0f
    var badCount: Int = 0
}
