/*
 * Checks Google Play for a newer app version and starts an update flow from the main activity.
 * checkForUpdates reads the update info on the IO dispatcher. It then picks an immediate flow for
 * user-initiated checks or high-priority updates, or a flexible flow otherwise, and shows a short
 * message when neither applies. The Play update manager and its state listener are created and
 * registered together at construction. showUpdateCompleted offers the restart that finishes a
 * downloaded flexible update.
 */
package com.dallefen.haiker.util

import android.content.IntentSender
import android.os.Bundle
import android.view.View
import com.dallefen.haiker.R
import com.dallefen.haiker.view.MainActivity
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import logging.Logger2

/** Centralized manager for in-app updates functionality */
class InAppUpdateManager(private val activity: MainActivity) {

    private val tag = InAppUpdateManager::class.java.simpleName
    val appUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * Registered in init below, so it receives install state changes from the moment the manager
     * exists.
     */
    val listener = UpdateStateListener(this)

    init {
        appUpdateManager.registerListener(listener)
    }

    /**
     * Any failure while fetching or deciding is caught and logged, so callers never get an
     * exception, and a failed user-initiated check shows no message.
     */
    suspend fun checkForUpdates(userInitiated: Boolean) {
        try {
            val appUpdateInfo = withContext(Dispatchers.IO) {
                appUpdateManager.appUpdateInfo.await()
            }

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                val immediateSupported =
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())
                val flexibleSupported =
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build())

                when {
                    // Immediate wins only when it is allowed and either the user asked or the
                    // priority is at least 4. For example, an automatic check at priority 3 with
                    // both types allowed falls to the flexible branch, and so does priority 5
                    // without immediate support.
                    immediateSupported && (userInitiated || appUpdateInfo.updatePriority() >= 4) -> {
                        Logger2.logDebug(tag, "Starting immediate update")
                        try {
                            // The Play library reports this flow's outcome to the activity under
                            // request code 123, and under 456 for the flexible flow below.
                            appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                activity,
                                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                                123
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            Logger2.logException("Error starting immediate update", e)
                        }
                    }
                    flexibleSupported -> {
                        Logger2.logDebug(tag, "Starting flexible update")
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                activity,
                                AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build(),
                                456
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            Logger2.logException("Error starting flexible update", e)
                        }
                    }
                    else -> {
                        // Reached when an update exists but neither type is allowed; automatic
                        // checks stay silent and only log.
                        if (userInitiated) {
                            Snackbar.make(
                                activity.findViewById<View>(android.R.id.content)!!,
                                activity.getString(R.string.msg_no_update),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                        Logger2.logDebug(tag, "No update available or needed")
                    }
                }
            } else {
                if (userInitiated) {
                    Snackbar.make(
                        activity.findViewById<View>(android.R.id.content)!!,
                        activity.getString(R.string.msg_no_update),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
                Logger2.logDebug(tag, "No update available or needed")
            }
        } catch (e: Exception) {
            Logger2.logException("Failed to check for updates", e)
        }
    }

    /* Displays a Snackbar with a "Restart" action to complete an update */
    fun showUpdateCompleted() {
        // The analytics event is logged with an empty bundle before the prompt appears.
        FirebaseAnalytics.getInstance(activity)
            .logEvent(Fa.RandomActions.InAppUpdateCompleted.id, Bundle(0))
        // show a snackbar allowing the user to restart to update the app
        val snackbar = Snackbar.make(
            activity.findViewById<View>(android.R.id.content)!!,
            activity.getString(R.string.update_ready),
            Snackbar.LENGTH_INDEFINITE
        )
        // The snackbar is indefinite, so it stays until acted on; completeUpdate installs the
        // downloaded update and restarts the app.
        snackbar.setAction(activity.getString(R.string.restart)) { appUpdateManager.completeUpdate() }
        snackbar.show()
    }
}
