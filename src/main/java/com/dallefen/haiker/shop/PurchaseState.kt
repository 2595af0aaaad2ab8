package com.dallefen.haiker.shop

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.dallefen.haiker.R

/**
 * What the subscription check tells the main screen: the Pro version is bought, its purchase is
 * pending, or it could not be confirmed.
 */
enum class PurchaseState {
    Purchased,
    Pending,
    Failed
}

/**
 * Tells the user that the Pro version could not be confirmed, so its features stay off.
 */
fun showPurchaseError(context: Context) {
    AlertDialog.Builder(context)
        .setIcon(R.drawable.ic_error)
        .setTitle(R.string.purchase_failed_title)
        .setMessage(R.string.purchase_failed_message)
        .setPositiveButton(R.string.ok_word, null)
        .show()
}
