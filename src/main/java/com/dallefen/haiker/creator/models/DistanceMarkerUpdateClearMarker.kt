/*
 * Removes the map marker and nulls its reference, so showMarker adds a new one.
 */
package com.dallefen.haiker.creator.models

private suspend fun DistanceMarker.clearMarker() {
            marker?.remove()
            marker = null
        }
