/*
 * Wraps the FirebaseAnalytics instance for the given context and sends named events with optional
 * Bundle parameters; every logging method ends in analytics.logEvent.
 */
package com.dallefen.haiker.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Utility for logging events to Firebase Analytics
 */
class AnalyticsLogger(context: Context){
    val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Uses the action's id as the event name, and params defaults to an empty Bundle, so logAction
     * sends an event with no parameters.
     */
    fun logEvent(action: ActionEvent, params: Bundle? = Bundle()) {
        analytics.logEvent(action.id, params)
    }

    /**
     * Logs [action] with no parameters.
     */
    fun logAction(action: ActionEvent) {
        logEvent(action)
    }

    fun logImportType(importType: String?) {
        val bundle = Bundle().apply {
            putString("type", importType)
        }
        analytics.logEvent("import_type", bundle)
    }

    /**
     * Logs when a user changes a setting
     */
    fun logSettingChange(settingName: String?, newValue: String) {
        val bundle = Bundle().apply {
            // The setting name itself becomes the parameter key, so each setting is logged under
            // its own key.
            putString(settingName, newValue)
        }
        analytics.logEvent("setting_change", bundle)
    }

    companion object {
        /**
         * This and the top-level function below only delegate to the instance method, giving
         * static-style call sites.
         */
        @JvmStatic
        fun logAction(logger: AnalyticsLogger, action: ActionEvent) {
            logger.logAction(action)
        }
    }
}

fun logAction(logger: AnalyticsLogger, action: ActionEvent) {
    logger.logAction(action)
}
