package com.dallefen.haiker.view

import android.content.DialogInterface
import app.alert.DialogParams
import app.material.MaterialDialogBuilder
import extensions.ViewUtils
import com.dallefen.haiker.vm.BackupCreated
import com.dallefen.haiker.vm.BackupRestored
import com.dallefen.haiker.vm.BackupState
import com.dallefen.haiker.vm.ErrorMessage
import com.dallefen.haiker.vm.LastBackupTime

/**
 * Target 0 expects a Boolean for progress visibility. Any other target expects a BackupState.
 */
class BackupStateCallback(
    private val fragment: BackupFragment,
    private val target: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        if (this.target == 0) {
            // A null or non-Boolean value throws here.
            value as Boolean
            ViewUtils.setVisible(
                fragment.getBinding5().progress,
                value
            )
        } else {
            val state = value as BackupState
            // A state that matches no branch below is ignored.
            if (state is ErrorMessage) {
                fragment.showSnackbar(state.message)
            } else if (state is LastBackupTime) {
                fragment.getBinding5().lastBackupText
                    .setText(
                        fragment.getString(
                            2131886394,
                            state.time
                        )
                    )
            } else if (state is BackupCreated) {
                // BackupCreated updates the last-backup text and then shows the dialog.
                // BackupRestored shows the same dialog but leaves the text unchanged.
                fragment.getBinding5().lastBackupText
                    .setText(
                        fragment.getString(
                            2131886394,
                            state.time
                        )
                    )
                val builder = MaterialDialogBuilder(fragment.requireContext())
                val params = builder.alertParams as DialogParams
                params.iconId = 2131230967
                builder.setTitle(2131886285)
                params.message = state.message
                // With a null listener, the positive button only dismisses the dialog.
                builder.setPositiveButton(2131886575, null as DialogInterface.OnClickListener?)
                builder.show()
            } else if (state is BackupRestored) {
                val builder = MaterialDialogBuilder(fragment.requireContext())
                val params = builder.alertParams as DialogParams
                params.iconId = 2131230967
                builder.setTitle(2131886285)
                params.message = state.message
                builder.setPositiveButton(2131886575, null as DialogInterface.OnClickListener?)
                builder.show()
            }
        }
    }
}
