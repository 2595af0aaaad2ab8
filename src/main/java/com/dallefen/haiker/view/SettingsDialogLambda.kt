/*
 * Callback with two uses, chosen by kind. Kind 0 copies a track to the chosen map through the
 * MapFragment view model, passing on the boolean. Other kinds handle a consent option picked from
 * a selection sheet in the settings. There, "update" shows the consent form or, failing that, an
 * error dialog, and "reset" asks for confirmation first.
 */
package com.dallefen.haiker.view

import com.dallefen.haiker.R
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.ConsentDismissListener
import com.dallefen.haiker.util.ConsentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.minibugdev.sheetselection.SheetSelectionItem

/**
 * first and second are MapFragment and Track for kind 0, and ConsentManager and SettingsFragment
 * otherwise.
 */
class SettingsDialogLambda(
    val kind: Int,
    val first: Any,
    val second: Any,
) : Function2<Any?, Any?, Unit> {
    override operator fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val map = p1 as MyMap
                val active = p2 as Boolean
                val fragment = first as MapFragment
                val track = second as Track
                fragment.mapViewModel.copyTrack(track, map.id, active)
            }

            else -> {
                val consentManager = first as ConsentManager
                val fragment = second as SettingsFragment
                val item = p1 as SheetSelectionItem
                // Keys other than these two are ignored.
                when (item.key) {
                    "update" -> {
                                                // The form is shown only when it is available and
                                                // loaded; the safe call skips a null form.
                                                if (consentManager.consentInformation.isConsentFormAvailable) {
                            consentManager.consentForm?.show(
                                consentManager.activity,
                                ConsentDismissListener(consentManager),
                            )
                        }
                        // Tell the user when the consent form could not be shown
                        if (
                            !consentManager.consentInformation.isConsentFormAvailable ||
                            consentManager.consentForm == null
                        ) {
                            // Both checks are repeated, so an available but null form also ends
                            // here; for example, availability true with no form loaded shows this
                            // dialog. Its OK button goes to DialogClickLambda kind 4.
                            MaterialAlertDialogBuilder(fragment.requireContext())
                                .setIcon(R.drawable.consent)
                                .setTitle(R.string.consent_form_error_header)
                                .setMessage(R.string.consent_form_error_desc)
                                .setPositiveButton(R.string.ok, DialogClickLambda(consentManager, 4))
                                .setNegativeButton(R.string.cancel, null)
                                .show()
                        }
                    }

                    "reset" -> {
                        // Nothing is reset here; the reset is left to ImportDialogClickListener
                        // kind 3 on the positive button, and cancel only closes the dialog.
                        MaterialAlertDialogBuilder(fragment.requireContext())
                            .setIcon(R.drawable.consent)
                            .setTitle(R.string.reset_consent_dialog_header)
                            .setMessage(R.string.reset_consent_dialog_desc)
                            .setPositiveButton(
                                R.string.reset,
                                ImportDialogClickListener(
                                    3,
                                    consentManager,
                                    fragment,
                                ),
                            )
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                    }
                }
            }
        }
    }
}
