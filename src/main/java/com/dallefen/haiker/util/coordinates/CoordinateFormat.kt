package com.dallefen.haiker.util.coordinates

import com.dallefen.haiker.util.CoordinateValue
import com.dallefen.haiker.util.DDCoordinateValue
import com.dallefen.haiker.util.DDMCoordinateValue
import com.dallefen.haiker.util.DmsCoordinateValue

/**
 * A coordinate as CoordinateParser read it, in the format it was typed in. The search shows the
 * class name less "Format" (DD, DMS, DDM, UTM) as the kind of the result.
 */
sealed class CoordinateFormat {

    data class DDFormat(
        val latitude: DDCoordinateValue,
        val longitude: DDCoordinateValue
    ) : CoordinateFormat()

    data class DMSFormat(
        val latitude: DmsCoordinateValue,
        val longitude: DmsCoordinateValue
    ) : CoordinateFormat()

    data class DDMFormat(
        val latitude: DDMCoordinateValue,
        val longitude: DDMCoordinateValue
    ) : CoordinateFormat()

    data class UTMFormat(val utm: UtmCoordinate) : CoordinateFormat()
}
