package com.dallefen.haiker.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View

/**
 * Copies the order id of the purchase shown in the shop to the clipboard (moved out of the
 * merged ActionClickListener, where it was kind 5).
 */
class OrderIdCopyListener(private val first: Any, private val second: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        val act = first as ShopFragment
        val details = second as PurchaseInfo
        val text = details.orderId
        val clipboard = act.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText(text, text)
        clipboard?.setPrimaryClip(clip)
        act.showMessage(com.dallefen.haiker.R.string.title_copied_to_clipboard)
    }
}
