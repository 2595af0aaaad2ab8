/*
 * Converts dp to pixels, formats a date range as localized text, and picks the locale for that
 * text. formatDateRange calls getLocale for both of its formats, so the app's chosen locale, or
 * else the device default, decides its output.
 */
package app.util

import android.content.Context
import android.util.TypedValue
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import androidx.appcompat.app.AppCompatDelegate
import org.joda.time.LocalDate

abstract class AppUtils {

    companion object {

		fun dpToPx(context: Context, dp: Int): Int {
			val metrics = context.resources.displayMetrics
			val fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics)
			// toInt truncates, so 3 dp at density 1.5 gives 4.5 and then 4 px.
			return fpx.toInt()
		}

		fun formatDateRange(start: Date?, end: Date?): String? {
		    var result: String? = null
		    // Equal or missing ends give null, not text.
		    if (start == end || start == null || end == null) {
		        return null
		    }
		    val istart = LocalDate(start)
		    val iend = LocalDate(end)
		    val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getLocale())
		    val timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, getLocale())
		    var second: String
		    second = dateFormat.format(end)
		    // On the same local day the end shows only its time, as in "start date and time -
		    // 5:00:00 PM".
		    if (istart.equals(iend)) {
		        second = timeFormat.format(end)
		    }
		    result = String.format("%s - %s",
		        dateFormat.format(start), second)
		    return result
		}

		fun getLocale(): Locale {
		    return try {
		        val locale = AppCompatDelegate.getApplicationLocales().get(0)
		        // A null first app locale falls back to the device default.
		        locale ?: Locale.getDefault()
		    } catch (e: Exception) {
		        e.printStackTrace()
		        Locale.getDefault()
		    }
		}

    }
}
