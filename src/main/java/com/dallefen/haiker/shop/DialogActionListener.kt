/*
 * Click handler for a dialog that picks a screen by its action code. Code 0 opens the store's
 * subscription management page with ACTION_VIEW, and any other value opens the system location
 * settings.
 */
package com.dallefen.haiker.shop

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import logging.Logger2

class DialogActionListener(val context: Context, val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        when (action) {
            // Only this branch catches exceptions, such as when no app can handle the link. The
            // settings branch lets them propagate.
            0 -> try {
                context.startActivity(Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse("https://play.google.com/store/account/subscriptions") })
            } catch (e: Exception) {
                Logger2.logException("Failed to open subscription manager", e)
            }
            else -> context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }
}
