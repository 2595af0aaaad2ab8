/*
 * Runs one of two checks, chosen by kind, before an action goes on. Kind 0 decides whether
 * tracking needs the background location permission or an exemption from battery optimizations. If
 * neither is missing it calls the map callback with true at once; otherwise it shows a
 * non-cancelable explanation dialog whose buttons pass the result on. Any other kind makes sure
 * the maps directory exists and passes its path to the handler, asking the user first when the
 * directory is not writable.
 */
package com.dallefen.haiker.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ui.DialogClickListener
import com.dallefen.haiker.util.PowerSaverHelper.WhiteListedInBatteryOptimizations
import com.dallefen.haiker.view.MapFragmentCallback
import com.dallefen.haiker.wrappers.mapsforge.offline.DownloadOfflineMapActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.util2.DialogUtils as StorageDirs

/**
 * callback must be a MapFragmentCallback for kind 0 and an ActionHandler otherwise, and activity
 * must be a DownloadOfflineMapActivity for the second case; a wrong pairing fails with a
 * ClassCastException on invoke.
 */
class PermissionAndStorageAction(
    private val activity: FragmentActivity,
    private val callback: Function<*>,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val onResult = callback as MapFragmentCallback
                // Below API 29 background location counts as granted; from 29 on it counts only
                // when the check returns 0, the granted result.
                val sdkInt = Build.VERSION.SDK_INT
                // background location is a separate permission from Android 10 on
                val backgroundLocationGranted = !(sdkInt >= 29 &&
                        ContextCompat.checkSelfPermission(
                            activity,
                            "android.permission.ACCESS_BACKGROUND_LOCATION"
                        ) != 0)
                val needsBackgroundLocation = !backgroundLocationGranted
                // The exemption request is built only on API 23 or newer, and only when the
                // REQUEST_IGNORE_BATTERY_OPTIMIZATIONS check does not return -1, the denied
                // result.
                val packageName = activity.packageName
                // intent asking to exclude the app from battery optimizations, if that is needed
                val intent: Intent? = if (sdkInt >= 23 &&
                    ContextCompat.checkSelfPermission(
                        activity,
                        "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
                    ) != -1
                ) {
                    val optimizations = if (sdkInt < 23) {
                        WhiteListedInBatteryOptimizations.IRRELEVANT_OLD_ANDROID_API
                    } else {
                        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
                        when {
                            powerManager == null -> WhiteListedInBatteryOptimizations.ERROR_GETTING_STATE
                            powerManager.isIgnoringBatteryOptimizations(packageName) ->
                                WhiteListedInBatteryOptimizations.WHITE_LISTED
                            else -> WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED
                        }
                    }
                    // Only a missing exemption yields the settings intent; a whitelisted state, a
                    // null PowerManager or an old API all give null, so no battery prompt is
                    // shown.
                    when (optimizations) {
                        WhiteListedInBatteryOptimizations.WHITE_LISTED,
                        WhiteListedInBatteryOptimizations.ERROR_GETTING_STATE,
                        WhiteListedInBatteryOptimizations.IRRELEVANT_OLD_ANDROID_API -> null
                        WhiteListedInBatteryOptimizations.NOT_WHITE_LISTED ->
                            Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                                .setData(Uri.parse("package:$packageName"))
                    }
                } else {
                    null
                }
                // Example: on API 30 with background location granted but no battery exemption,
                // intent is non-null, so the dialog below shows the battery message; with both in
                // place the callback runs with no dialog.
                if (intent == null && backgroundLocationGranted) {
                    onResult.invoke(true)
                } else {
                    val message = if (!backgroundLocationGranted) {
                        // The label lookup exists only from API 30, so older devices throw an
                        // Error; catching Throwable covers that, and a fixed string is used
                        // instead.
                        val backgroundPermissionOptionLabel: CharSequence = try {
                            activity.packageManager.backgroundPermissionOptionLabel
                        } catch (e: Throwable) {
                            activity.getString(2131886119)
                        }
                        activity.getString(2131886361, backgroundPermissionOptionLabel)
                    } else {
                        activity.getString(2131886360)
                    }
                    // Not cancelable, so the dialog can only close through one of its two buttons.
                    MaterialAlertDialogBuilder(activity)
                        .setIcon(2131231037)
                        .setTitle(2131886131)
                        .setMessage(message)
                        .setPositiveButton(
                            2131886575,
                            PermissionDialogClickListener(needsBackgroundLocation, activity, intent, onResult)
                        )
                        .setNegativeButton(2131886158, DialogClickListener(onResult, 4))
                        .setCancelable(false)
                        .show()
                }
            }
            else -> {
                val context = activity as DownloadOfflineMapActivity
                val onDirectoryChosen = callback as ActionHandler
                val file = StorageDirs.getMapsDirectory(context)
                // The mkdir result is ignored, since an existing directory is fine; writability is
                // then checked on a fresh lookup of the same directory.
                file.mkdir()
                val path = file.path
                if (StorageDirs.getMapsDirectory(context).canWrite()) {
                    // When the directory is writable, the handler gets the path with true and no
                    // dialog appears.
                    onDirectoryChosen.invoke(path, true)
                } else {
                    // Not writable: both buttons hand the same path to the listener, going on
                    // (true) or closing the screen (false).
                    AlertDialog.Builder(context).setTitle(2131886297)
                        .setMessage(context.getString(2131886296, path))
                        .setPositiveButton(2131886148) { _, _ -> onDirectoryChosen.invoke(path, true) }
                        .setNegativeButton(2131886158) { _, _ -> onDirectoryChosen.invoke(path, false) }
                        .create().show()
                }
            }
        }
    }
}
