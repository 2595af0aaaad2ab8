// Stand-in for the Places SDK's AutocompletePrediction (com.google.android.libraries.places:places is not served by Maven Central).
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

/**
 * One suggestion for a query: the place's name as primary text and its address as secondary
 * text. A style passed to the text getters marks where the query matched.
 */
class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
    private val query: String,
) {
    fun getPrimaryText(matchStyle: CharacterStyle?): SpannableString = styled(primaryText, matchStyle)

    fun getSecondaryText(matchStyle: CharacterStyle?): SpannableString = styled(secondaryText, matchStyle)

    fun getFullText(matchStyle: CharacterStyle?): SpannableString = styled("$primaryText, $secondaryText", matchStyle)

    private fun styled(text: String, matchStyle: CharacterStyle?): SpannableString {
        val spannable = SpannableString(text)
        if (matchStyle != null && query.isNotEmpty()) {
            var start = text.indexOf(query, ignoreCase = true)
            while (start >= 0) {
                spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf(query, start + query.length, ignoreCase = true)
            }
        }
        return spannable
    }

    override fun toString(): String = "AutocompletePrediction{placeId=$placeId, primaryText=$primaryText, secondaryText=$secondaryText}"
}
