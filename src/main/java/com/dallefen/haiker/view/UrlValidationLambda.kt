/*
 * Validates the custom overlay sheet on each edit of either field and sets the Save button and
 * field errors to match. An empty name or empty URL just disables Save and clears errors.
 * Otherwise the URL must parse as an http or https URL and contain every allowed host text. The
 * outcome is mapped either to an error on the URL field or to an enabled button.
 */
package com.dallefen.haiker.view

import android.webkit.URLUtil
import com.dallefen.haiker.R
import com.dallefen.haiker.util.UrlHostNotAllowed
import com.dallefen.haiker.util.UrlInvalid
import com.dallefen.haiker.util.UrlValid
import com.dallefen.haiker.util.allowedOverlayHosts
import java.net.URL

/**
 * Kind 0 validates the overlay sheet and returns Unit. The other kinds of the merged lambda
 * (MainActivity and QuickMapSelectionBottomSheet owners) are called nowhere and stay out.
 */
class UrlValidationLambda(
    val owner: Any,
    val kind: Int,
) : Function0<Any> {
    override operator fun invoke(): Any {
        when (kind) {
            0 -> {
                val dialog = owner as AddCustomOverlayBottomSheet
                val isNameValid = !dialog.binding.firstInput.text.isNullOrEmpty()
                val urlInput = dialog.binding.secondInput.text?.toString().orEmpty()
                when {
                    // Errors are cleared rather than set, so emptying a field also removes a
                    // message left from an earlier URL.
                    !isNameValid -> {
                        dialog.binding.firstInputLayout.error = null
                        dialog.binding.secondInputLayout.error = null
                        dialog.binding.primaryButton.isEnabled = false
                    }

                    urlInput.isEmpty() -> {
                        dialog.binding.firstInputLayout.error = null
                        dialog.binding.secondInputLayout.error = null
                        dialog.binding.primaryButton.isEnabled = false
                    }

                    else -> {
                        // The input must be a parsable network URL before its host is checked
                        val isWellFormedUrl =
                            try {
                                if (URLUtil.isNetworkUrl(urlInput)) {
                                    // Built only for its exception: if construction throws, the
                                    // catch below yields false.
                                    URL(urlInput)
                                    true
                                } else {
                                    false
                                }
                            } catch (e: Exception) {
                                false
                            }
                        val result =
                            when {
                                !isWellFormedUrl -> UrlInvalid
                                // Substring match, ignoring case, against the whole input rather
                                // than a parsed host; every entry must be present, and an empty
                                // allowedOverlayHosts makes any well-formed URL valid.
                                allowedOverlayHosts.all { urlInput.contains(it, true) } -> UrlValid
                                else -> UrlHostNotAllowed
                            }
                        when (result) {
                            is UrlValid -> {
                                dialog.binding.firstInputLayout.error = null
                                dialog.binding.secondInputLayout.error = null
                                dialog.binding.primaryButton.isEnabled = true
                            }

                            is UrlInvalid -> {
                                // Only the URL field gets an error here, and Save stays off until
                                // a later edit passes.
                                dialog.binding.secondInputLayout.error =
                                    dialog.getString(R.string.error_overlay_host_not_allowed)
                                dialog.binding.primaryButton.isEnabled = false
                            }

                            is UrlHostNotAllowed -> {
                                dialog.binding.secondInputLayout.error =
                                    dialog.getString(R.string.error_overlay_host_is_external)
                                dialog.binding.primaryButton.isEnabled = false
                            }
                        }
                    }
                }
            }

        }
        // The result is always Unit; the sheet's listeners ignore it.
        return Unit
    }
}
