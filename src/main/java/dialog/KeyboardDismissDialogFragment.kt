/*
 * Hides the soft keyboard when the dialog is dismissed, and stops the fragment from acting as a
 * dialog when no dialog was created.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment

open class KeyboardDismissDialogFragment : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // This is set before calling super, so the base class already sees showsDialog as false
        // when it runs.
        if (this.dialog == null) {
            this.showsDialog = false
        }
        super.onActivityCreated(savedInstanceState)
    }

    final override fun onDismiss(dialog: DialogInterface) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        if (this.dialog != null && imm.isActive) {
            val focusedView = this.dialog?.currentFocus
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
        }
        super.onDismiss(dialog)
    }
}
