/*
 * Click listener for the marking-mode bottom sheet. Kinds 0, 1 and 2 send a ModeSelected event for
 * precise, free-draw or free-tap marking to the sheet's viewModel callback and then dismiss the
 * sheet. Any other kind opens a tutorial video. Precise and free-tap choices are logged to
 * Firebase Analytics first; free-draw is not logged.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.dallefen.haiker.R
import com.dallefen.haiker.creator.models.MarkingMode
import com.dallefen.haiker.dialog.MarkingModeSelectionBottomSheet
import com.dallefen.haiker.util.Fa
import com.google.firebase.analytics.FirebaseAnalytics

class MarkingModeClickListener(
    val sheet: MarkingModeSelectionBottomSheet,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val context = sheet.requireContext()
                val ctx = context
                FirebaseAnalytics.getInstance(ctx).logEvent(Fa.MarkingModeSelection.Precise.id, Bundle(0))
                val mode = MarkingMode.PRECISE
                // If viewModel is null the event is dropped, but the sheet still closes.
                sheet.viewModel?.invoke(ModeSelected(mode))
                sheet.dismiss()
            }
            1 -> {
                val mode = MarkingMode.FREE_DRAW
                sheet.viewModel?.invoke(ModeSelected(mode))
                sheet.dismiss()
            }
            2 -> {
                val context = sheet.requireContext()
                val ctx = context
                FirebaseAnalytics.getInstance(ctx).logEvent(Fa.MarkingModeSelection.FreeTap.id, Bundle(0))
                val mode = MarkingMode.FREE_TAP
                sheet.viewModel?.invoke(ModeSelected(mode))
                sheet.dismiss()
            }
            else -> {
                val context = sheet.requireContext()
                val ctx = context
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the view intent start from any context; if no
                    // app can handle it, startActivity throws and the error becomes a toast.
                    ctx.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://youtube.com/shorts/caKDtQ-wKrc"),
                        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(ctx, R.string.video_not_found, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
