package geo

import com.dallefen.haiker.util.CardinalDirection
import com.dallefen.haiker.util.DDMCoordinateValue
import com.dallefen.haiker.util.DmsCoordinateValue
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Turns signed decimal degrees into degrees, minutes and seconds (DMS) or degrees and decimal
 * minutes (DDM). The sign becomes the direction letter, so every part is printed unsigned.
 */
object CoordinateConversions {

    /**
     * Seconds keep two decimals, so 52.589701 gives 52° 35′ 22.92″. Rounding is done on the whole
     * value in hundredths of a second, so 59.999″ carries into the next minute instead of showing
     * 60.00″.
     */
    fun toDms(value: Double, direction: CardinalDirection): DmsCoordinateValue {
        val hundredths = (abs(value) * 360000.0).roundToLong()
        val degrees = hundredths / 360000
        val minutes = (hundredths % 360000) / 6000
        val seconds = (hundredths % 6000) / 100.0
        return DmsCoordinateValue(
            degrees.toString(),
            minutes.toString(),
            String.format(Locale.US, "%.2f", seconds),
            direction.letterFor(value)
        )
    }

    /**
     * Minutes keep three decimals, so 52.589701 gives 52° 35.382'. As in toDms, 59.9999' carries
     * into the next degree.
     */
    fun toDdm(value: Double, direction: CardinalDirection): DDMCoordinateValue {
        val thousandths = (abs(value) * 60000.0).roundToLong()
        val degrees = thousandths / 60000
        val minutes = (thousandths % 60000) / 1000.0
        return DDMCoordinateValue(
            degrees.toString(),
            String.format(Locale.US, "%.3f", minutes),
            direction.letterFor(value)
        )
    }
}
