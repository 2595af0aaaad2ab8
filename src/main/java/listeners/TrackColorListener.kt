package listeners

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.dallefen.haiker.util.TrackDialog
import kotlin.jvm.internal.Ref
import ui.bindings.InputRowBinding

/**
 * Receives the colour picked for a track or an area in its dialog: keeps it in the ref the dialog's
 * OK button reads and shows it on the dialog's colour swatch.
 */
class TrackColorListener(
    private val trackColor: Ref.IntRef,
    private val dialog: TrackDialog,
    private val binding: InputRowBinding
) : (Int) -> Unit {
    override fun invoke(color: Int) {
        trackColor.element = color
        (binding.colorView.background as? GradientDrawable
            ?: GradientDrawable().also { binding.colorView.background = it }).apply {
            setColor(color)
            cornerRadius = 8f
            setStroke(2, Color.GRAY)
        }
    }
}
