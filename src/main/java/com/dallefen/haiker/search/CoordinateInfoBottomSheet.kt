/*
 * When its view is created, the sheet renders a fixed block of HTML with sample coordinate strings
 * into its single label. The layout comes from the BaseDialogFragment constructor argument.
 */
package com.dallefen.haiker.search

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import com.dallefen.haiker.R
import com.dallefen.haiker.databinding.BottomSheetCoordinateInfoBinding
import ui.BaseDialogFragment
import delegates.viewBinding

/**
 * A bottom sheet that shows example coordinates in the Decimal Degrees (DD),
 * Degrees Minutes Seconds (DMS), Degrees Decimal Minutes (DDM) and
 * Universal Transverse Mercator (UTM) formats.
 */
class CoordinateInfoBottomSheet : BaseDialogFragment(R.layout.bottom_sheet_coordinate_info) {

    /**
     * Bound with BottomSheetCoordinateInfoBinding::bind, so the layout must contain the view with
     * id label used below.
     */
    val binding by viewBinding(BottomSheetCoordinateInfoBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The <br> tags produce the line breaks; the HTML parser collapses the raw string's own
        // newlines as whitespace, so those only format the source.
        val scheme =
            """<b>Decimal Degrees (DD):</b><br>
• 52.589701, -1.757813<br>
• N 52.589701° E 1.757813°<br>
• 52.589701°N, 1.757813°E<br>
• 23.123456°S, 23.123456°W<br><br>

<b>Degrees Minutes Seconds (DMS):</b><br>
• 52° 35' 22.92" N, 1° 45' 28.13" W<br>
• N 52° 35' 22.92", W 1° 45' 28.13"<br>
• S 23° 7' 24.442", E 23° 7' 24.442"<br>
• 23° 7' 24.442" S, 23° 7' 24.442" W<br><br>

<b>Degrees Decimal Minutes (DDM):</b><br>
• 52° 35.382' N, 1° 45.469' W<br>
• N 52° 35.382', W 1° 45.469'<br>
• S 23° 7.407', E 23° 7.407'<br>
• 23° 7.407' S, 23° 7.407' W<br><br>

<b>UTM:</b><br>
• 30U 409674 5827997<br>
• 30U 409674.42 5827997.05<br>
• 34N 337113 4716997<br>
• 34N 337113.47 4716997.09"""

        // The two-argument fromHtml exists only from API 24 (N); older releases use the
        // one-argument form.
        val formattedScheme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(scheme, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(scheme)
        }
        // The Spanned result keeps the bold section headings when set as the label's text.
        binding.label.text = formattedScheme
    }

}
