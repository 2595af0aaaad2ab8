/*
 * Formats chart axis or label values as grouped whole numbers followed by the unit symbol.
 */
package units

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

class UnitFormatter(val symbol: String) : ValueFormatter() {

    /**
     * No decimals are kept, e.g. 12345.6f with symbol m gives "12,346 m" in an English locale.
     */
    val decimalFormat = DecimalFormat("###,###,###,##0")

    override fun getFormattedValue(value: Float): String {
        return decimalFormat.format(value) + " " + symbol
    }
}
