package com.dallefen.haiker.vm

import com.dallefen.haiker.model.MapPoint

/**
 * An ImportAction carrying a single MapPoint for the search-point action.
 */
data class OpenSearchPoint(val point: MapPoint) : ImportAction()
