package app.ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.dallefen.haiker.R
import com.dallefen.haiker.dialog.ChangeIconDialog
import com.dallefen.haiker.dialog.ColorPickerDialog

object DialogFactory {
    fun createColorPickerDialog(
        selectedColor: Int,
        title: Int,
        allowNoFill: Boolean,
    ): ColorPickerDialog {
        val args =
            Bundle().apply {
                putInt("selected_color", selectedColor)
                putBoolean("allow_no_fill", allowNoFill)
                // color palette array resource
                putInt("colors_res", 2130903043)
                putInt("title", title)
            }
        // Arguments are passed through a Bundle so the fragment can be recreated with them.
        return ColorPickerDialog().apply { this@apply.arguments = args }
    }

    fun createChangeIconDialog(
        selectedIcon: String,
        isPro: Boolean,
    ): ChangeIconDialog {
        val args =
            Bundle().apply {
                putString("selected_icon", selectedIcon)
                putBoolean("is_pro", isPro)
            }
        return ChangeIconDialog().apply { this@apply.arguments = args }
    }

    fun showConfirmDialog(
        context: Context,
        message: String = "",
        onConfirm: (() -> Unit)? = null,
    ) {
        // A non-empty message is added in parentheses, so "Trail A" becomes " (Trail A)". An empty
        // message adds nothing.
        val messageExtra =
            if (message.isNotEmpty()) {
                " ($message)"
            } else {
                ""
            }
        val builder = AlertDialog.Builder(context)
        builder.setIcon(R.drawable.ic_warning)
        builder.setTitle(R.string.warning)
        builder.setMessage(context.getString(R.string.will_delete_permanently, messageExtra))
        // Without onConfirm the dialog only informs and shows a single okay button. With it, the
        // callback runs on delete.
        when {
            onConfirm != null -> {
                builder.setPositiveButton(R.string.delete, ConfirmClickListener(onConfirm, 1))
                builder.setNegativeButton(2131886548, null)
            }
            else -> {
                builder.setNegativeButton(R.string.okay, null)
            }
        }
        builder.show()
    }

    /** Tells that the feature asked for needs the pro version. */
    fun show(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.pro_feature_show_pro_dialog)
            .setMessage(R.string.text_pro_feature_description)
            .setPositiveButton(R.string.okay, null)
            .show()
    }
}
