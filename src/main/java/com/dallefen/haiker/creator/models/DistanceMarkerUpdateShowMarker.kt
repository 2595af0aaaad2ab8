/*
 * Places the arrow bitmap at an offset coordinate with a rotation. If a marker already exists, it
 * is moved, turned and re-iconed in place. Otherwise a new flat, centered marker is added and kept
 * in marker, which clearMarker later removes and resets.
 */
package com.dallefen.haiker.creator.models

import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

private suspend fun DistanceMarker.showMarker(
            offsetLatLng: LatLng,
            bitmap: Bitmap,
            normalizedAngle: Float
        ) {
            // The existing marker is reused, so repeated calls never stack duplicate arrows on the
            // map.
            val current = marker
            if (current != null) {
                current.position = offsetLatLng
                // Update rotation
                marker?.rotation = normalizedAngle
                marker?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            } else {
                // Create the marker options for the arrow
                val markerOptions = MarkerOptions().apply {
                    position(offsetLatLng)
                    icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    // Centering the anchor makes the arrow turn about its middle and sit on the
                    // offset point.
                    anchor(0.5f, 0.5f)
                    rotation(normalizedAngle)
                    title("DISTANCE")
                    // A flat marker lies on the map surface, so its rotation stays tied to the map
                    // when the camera turns.
                    flat(true)
                    // This draws the arrow above markers left at the default zIndex of zero.
                    zIndex(1f)
                }
                // Add the marker to the map
                marker = map.addMarker(markerOptions)
            }
        }
