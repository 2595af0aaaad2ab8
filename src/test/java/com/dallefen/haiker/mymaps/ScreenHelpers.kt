package com.dallefen.haiker.mymaps

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallefen.haiker.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The row of [list] whose name view (R.id.name) reads [name]. */
fun rowNamed(list: RecyclerView, name: String): View? =
    (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.name)?.text?.toString() == name }

/** Taps the item labelled [label] in the popup menu shown last. */
fun tapPopupItem(label: String) {
    val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    val text = findText(content, label) ?: error("No popup item $label")
    (text.parent as View).performClick()
}

private fun findText(view: View, label: String): TextView? = when {
    view is TextView && view.text.toString() == label -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), label) }
    else -> null
}

/** The dialog shown last. */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Types [text] into the input dialog shown last and presses its OK button. */
fun answerInputDialog(text: String) {
    shadowOf(android.os.Looper.getMainLooper()).idle() // the dialog's OnShowListener sets its OK button's listener
    val dialog = latestDialog()
    dialog.findViewById<EditText>(R.id.edit_text)!!.setText(text)
    pressPositive(dialog)
}

fun pressPositive(dialog: Dialog) {
    val button = when (dialog) {
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        else -> error("Not an alert dialog: $dialog")
    }
    button.performClick()
}
