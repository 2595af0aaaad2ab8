package dialogs

import android.content.Context
import com.dallefen.haiker.FileType
import com.dallefen.haiker.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows [message] with OK, which runs [onConfirm], and Cancel, which only closes the dialog.
 */
fun Context.showMessageDialog(message: String, onConfirm: () -> Unit) {
    MaterialAlertDialogBuilder(this)
        .setMessage(message)
        .setPositiveButton(R.string.ok_word) { _, _ -> onConfirm() }
        .setNegativeButton(R.string.button_cancel, null)
        .show()
}

fun Context.showConfirmDialog(message: String, onConfirm: () -> Unit) = showMessageDialog(message, onConfirm)

/**
 * Lists the export file types; the chosen one goes to [onSelected].
 */
fun Context.showExportDialog(onSelected: (FileType) -> Unit) {
    val types = FileType.values()
    MaterialAlertDialogBuilder(this)
        .setTitle(R.string.export)
        .setItems(types.map { it.name }.toTypedArray()) { _, which -> onSelected(types[which]) }
        .setNegativeButton(R.string.button_cancel, null)
        .show()
}
