/*
 * Gives the map's current projection between screen points and coordinates.
 */
package com.dallefen.haiker.creator.models

import com.google.android.gms.maps.Projection

private suspend fun DistanceMarker.projection(): Projection = map.projection
