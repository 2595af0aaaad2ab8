package com.dallefen.haiker.util

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dallefen.haiker.R
import com.google.android.material.textfield.TextInputEditText
import extensions.textValue

/**
 * The split dialog's OK button: both track names must be given (an empty one is marked); then the
 * dialog closes and onNames gets the two names.
 */
class TrackNameDialogListener(
    private val context: Context,
    private val onNames: (String, String) -> Unit,
    private val firstName: TextInputEditText,
    private val secondName: TextInputEditText,
    private val dialog: AlertDialog
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val first = firstName.textValue()
            val second = secondName.textValue()
            if (first.isEmpty()) firstName.error = context.getString(R.string.dialog_error_empty_field)
            if (second.isEmpty()) secondName.error = context.getString(R.string.dialog_error_empty_field)
            if (first.isNotEmpty() && second.isNotEmpty()) {
                dialog.dismiss()
                onNames(first, second)
            }
        }
    }
}
