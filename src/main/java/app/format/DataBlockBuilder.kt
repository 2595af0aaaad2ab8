/*
 * Turns one GPS fix into four display blocks, in this order: coordinates, accuracy, altitude and
 * speed. Each block is labelled and converted according to the unit preferences held by the
 * formatter. Accuracy and speed are converted here with fixed factors, from metres and from metres
 * per second. Coordinates and altitude go through the formatter itself.
 */
package app.format

import android.content.Context
import com.dallefen.haiker.R
import com.dallefen.haiker.model.GpsDataBlock
import com.dallefen.haiker.util.DistanceUnitSystem
import com.dallefen.haiker.util.SpeedUnitSystem
import com.dallefen.haiker.util.UnitFormatter
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.roundToInt

/**
 * Создает блоки данных.
 */
class DataBlockBuilder(private val context: Context, private val conversionManager: UnitFormatter) {
    fun buildDataBlocks(
        lat: Double, lon: Double, accuracy: Double, altitude: Double, speed: Double,
    ): ArrayList<GpsDataBlock> {
        // блок координат
        val coordsBlock = GpsDataBlock(
            description = context.getString(R.string.widget_coords),
            value = conversionManager.toCoordinates(lat, lon).print(true),
            unit = "",
        )
        // точность
        val convertedAccuracy = when (conversionManager.preferences.distanceUnitSystem) {
            DistanceUnitSystem.Metric -> accuracy
            DistanceUnitSystem.ImperialFt -> 3.28084 * accuracy
            DistanceUnitSystem.ImperialYd -> 1.09361 * accuracy
            DistanceUnitSystem.NauticalMiles -> accuracy
        }
        val accuracyBlock = GpsDataBlock(
            description = context.getString(R.string.widget_accuracy),
            value = "\u00b1 " + if (convertedAccuracy.isNaN()) "-" else convertedAccuracy.roundToInt().toString(),
            unit = when (conversionManager.preferences.distanceUnitSystem) {
                DistanceUnitSystem.Metric -> "m"
                DistanceUnitSystem.ImperialFt -> "ft"
                DistanceUnitSystem.ImperialYd -> "yd"
                DistanceUnitSystem.NauticalMiles -> "m"
            },
        )
        // высота
        val convertedAltitude = conversionManager.convertElevation(altitude)
        val altitudeBlock = GpsDataBlock(
            description = context.getString(R.string.widget_altitude),
            value = if (convertedAltitude.isNaN()) "-" else convertedAltitude.roundToInt().toString(),
            unit = conversionManager.preferences.elevationUnitSystem.unit,
        )
        // скорость
        val convertedSpeed = when (conversionManager.preferences.speedUnitSystem) {
            SpeedUnitSystem.Ms -> speed
            SpeedUnitSystem.Kmh -> 3.6 * speed
            SpeedUnitSystem.Mph -> 2.23694 * speed
            SpeedUnitSystem.Knots -> 1.94384 * speed
        }
        var speedValue = "-"
        if (!convertedSpeed.isNaN()) {
            // For example, 12.31 gives "12.4" and 5.0 gives "5", using the default locale's
            // decimal separator. From 50 on, the value is rounded to the nearest whole number, so
            // 50.4 gives "50".
            if (convertedSpeed < 50.0) {
                // one decimal place below 50, rounded up
                val format = DecimalFormat("#.#")
                format.roundingMode = RoundingMode.CEILING
                speedValue = format.format(convertedSpeed)
            } else {
                speedValue = convertedSpeed.roundToInt().toString()
            }
        }
        val speedBlock = GpsDataBlock(
            description = context.getString(R.string.widget_speed),
            value = speedValue,
            unit = conversionManager.preferences.speedUnitSystem.unit,
        )
        return arrayListOf(coordsBlock, accuracyBlock, altitudeBlock, speedBlock)
    }
}
