/*
 * Reacts to values observed by BackupFragment, with target fixing the value type. Target 0 takes a
 * Boolean that shows or hides the frame container. Any other target takes a BackupState, and each
 * subtype updates the UI. An error shows a snackbar and a last backup time rewrites the message
 * text. Created and restored backups show their message in a dialog.
 */
package com.dallefen.haiker.view

import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import extensions.ViewUtils
import com.dallefen.haiker.vm.BackupCreated
import com.dallefen.haiker.vm.BackupRestored
import com.dallefen.haiker.vm.BackupState
import com.dallefen.haiker.vm.ErrorMessage
import com.dallefen.haiker.vm.LastBackupTime

class BackupStateCallback(
    private val fragment: BackupFragment,
    private val target: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        if (this.target == 0) {
            // The cast throws ClassCastException if a target-0 instance gets anything but a
            // Boolean.
            value as Boolean
            ViewUtils.setVisible(
                fragment.binding.frameContainer,
                value
            )
        } else {
            val state = value as BackupState
            // A BackupState subtype not matched by any branch below has no effect.
            if (state is ErrorMessage) {
                fragment.showSnackbar(state.message)
            } else if (state is LastBackupTime) {
                fragment.binding.messageText
                    .setText(
                        fragment.getString(
                            2131886394,
                            state.time
                        )
                    )
            } else if (state is BackupCreated) {
                // A new backup refreshes the last-backup text with the same format string as
                // LastBackupTime, then also shows its message in a dialog.
                fragment.binding.messageText
                    .setText(
                        fragment.getString(
                            2131886394,
                            state.time
                        )
                    )
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setIcon(2131230967)
                builder.setTitle(2131886285)
                builder.setMessage(state.message)
                // With a null listener, the button's only effect is the dialog's default
                // dismissal.
                builder.setPositiveButton(2131886575, null as DialogInterface.OnClickListener?)
                builder.show()
            } else if (state is BackupRestored) {
                // Restoring leaves the last-backup text unchanged and only shows the dialog.
                val builder = MaterialAlertDialogBuilder(fragment.requireContext())
                builder.setIcon(2131230967)
                builder.setTitle(2131886285)
                builder.setMessage(state.message)
                builder.setPositiveButton(2131886575, null as DialogInterface.OnClickListener?)
                builder.show()
            }
        }
    }
}
