/*
 * Serves as one dialog button handler for several screens: kind picks the action, and first and
 * second carry the objects it needs, cast unchecked in each branch. Kind 0 mails a file that
 * failed to import, 1 reverses a track on the map, 2 deletes a saved map, and any other kind
 * resets stored consent and clears the shown-consent preference.
 */
package com.dallefen.haiker.view

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.dallefen.haiker.R
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.model.Track
import com.dallefen.haiker.util.ConsentManager
import logging.Logger2

class ImportDialogClickListener(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // A mismatched first or second type throws ClassCastException here, so callers
                // must pair each kind with the matching objects.
                val activity = first as MapFiguresImportActivity
                val uri = second as Uri?
                if (uri != null) {
                    try {
                        val intent = Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "support@mail.example", null)).apply {
                            type = "message/rfc822"
                            putExtra(Intent.EXTRA_SUBJECT, "Tracklia - File Import Issue")
                            putExtra(Intent.EXTRA_TEXT, "I encountered an issue importing this file. Please help diagnose the problem.")
                            putExtra(Intent.EXTRA_STREAM, uri)
                            // Lets the receiving mail app read the attached content URI, which it
                            // could not open otherwise.
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        try {
                            activity.startActivity(intent)
                        } catch (ex: Exception) {
                            // If no activity accepts the plain send, a selector limits matches to
                            // mailto handlers and a chooser is shown instead.
                            intent.setSelector(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")))
                            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.file_tools_send_file)))
                        }
                    } catch (ex: Exception) {
                        Logger2.logThrowable(ex)
                        activity.showSnackbarResource(R.string.file_tools_send_file_failed)
                    }
                }
                // Runs even when the URI is null or sending failed, so the import screen closes in
                // every case.
                activity.finish()
            }
            1 -> {
                val fragment = first as MapFragment
                val track = second as Track
                fragment.mapViewModel.reverseTrack(track)
            }
            2 -> {
                val fragment = first as MyMapsFragment
                val map = second as MyMap
                fragment.viewModel.deleteMap(map)
            }
            else -> {
                val consentManager = first as ConsentManager
                val fragment = second as SettingsFragment
                // With no consent information the reset and the new request are skipped, but the
                // preference below is still cleared.
                consentManager.consentInformation?.run {
                    reset()
                    consentManager.requestConsentInfo()
                }
                fragment.preferences.userConsentPreferencesShown = false
            }
        }
    }
}
