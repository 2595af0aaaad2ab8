/*
 * Handles a click on one of two backup buttons, chosen by target: 0 opens the system folder picker
 * and any other value opens a file picker. Both paths first check the isPro flag on the fragment's
 * shared MainViewModel. Without it, the click only loads an ad and no picker opens.
 */
package com.dallefen.haiker.view

import android.content.Intent
import android.view.View
import com.dallefen.haiker.vm.MainViewModel

class BackupClickListener(
    private val fragment: BackupFragment,
    private val target: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (this.target == 0) {
            if ((fragment.sharedViewModel.value as MainViewModel).cryptoPreferences.isPro) {
                // Request code 43534 lets the fragment tell a returned folder pick apart from a
                // file pick, which uses 2324.
                fragment.startActivityForResult(
                    Intent("android.intent.action.OPEN_DOCUMENT_TREE"),
                    43534
                )
                return
            } else {
                (fragment.sharedViewModel.value as MainViewModel).loadAd(
                    fragment.requireContext(),
                    "",
                    true
                )
                return
            }
        }

        if ((fragment.sharedViewModel.value as MainViewModel).cryptoPreferences.isPro) {
            fragment.startActivityForResult(Intent("android.intent.action.GET_CONTENT").apply {
                type = "application/*"
            }, 2324)
        } else {
            (fragment.sharedViewModel.value as MainViewModel).loadAd(
                fragment.requireContext(),
                "",
                true
            )
        }
    }
}
