/*
 * Shows a non-cancelable dialog built from an inflated view, keeps that view's text view in
 * messageView, and keeps the screen on from onActivityCreated until onDestroyView. messageView is
 * set in onCreateDialog, so reading it earlier throws.
 */
package dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProgressDialogFragment : KeyboardDismissDialogFragment() {
    lateinit var messageView: TextView

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = View.inflate(context, 2131492938, null)
        messageView = dialogView.findViewById<TextView>(2131297076)!!
        val builder = MaterialAlertDialogBuilder(requireActivity(), 2131952438)
        builder.setView(dialogView)
        val dialog = builder.create()
        return dialog
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both the fragment and its dialog are made non-cancelable, and ColorDrawable(0) gives the
        // dialog window a transparent background.
        this.isCancelable = false
        this.dialog?.setCancelable(false)
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        if (activity?.window != null) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        if (activity?.window != null) {
            // Clears the flag added in onActivityCreated, so the screen can turn off once the view
            // is gone.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
