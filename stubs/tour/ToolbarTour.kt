// Stand-in for the guided-tour (tap target) library the app calls as tour.ToolbarTour and tour.TourStep
// (its source is not in the first commit and no registry serves it): shows each step as a bubble.
package tour

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import showcase.ShowcaseListener

/**
 * A guided tour: shows its steps one after another as a bubble by the step's view; a tap on the
 * bubble goes on to the next step. The listeners hear when the last step is done, or when a
 * dismissible step is dismissed by a tap outside it.
 */
class ToolbarTour(val activity: Activity) {
    val steps = ArrayList<TourStep>()
    var listener: ShowcaseListener? = null
    var onFinish: ShowcaseListener? = null

    private var index = -1

    fun start() {
        index = -1
        next()
    }

    private fun next() {
        index++
        if (index >= steps.size) {
            listener?.onDone()
            onFinish?.onDone()
            return
        }
        val step = steps[index]
        val anchor = step.view ?: activity.window.decorView
        // The bubble takes the step's highlight colour (a tap target's outer circle, on which its
        // texts stand), else its background colour, drawn opaque so that the texts stay readable.
        val color = if (step.highlightColor != 0) step.highlightColor else step.backgroundColor
        val background = if (color != 0) ContextCompat.getColor(activity, color) or Color.BLACK else Color.DKGRAY
        val text = if (step.textColor != 0) ContextCompat.getColor(activity, step.textColor) else Color.WHITE
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(background)
            setPadding(24, 16, 24, 16)
            addView(TextView(activity).apply {
                this.text = step.title
                setTextColor(if (step.titleColor != 0) ContextCompat.getColor(activity, step.titleColor) else text)
                textSize = 16f
            })
            addView(TextView(activity).apply { this.text = step.message; setTextColor(text) })
        }
        var advanced = false
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isOutsideTouchable = step.isDismissible
        content.setOnClickListener {
            advanced = true
            popup.dismiss()
            next()
        }
        popup.setOnDismissListener {
            if (!advanced) {
                listener?.onCancelled()
                onFinish?.onCancelled()
            }
        }
        popup.showAsDropDown(anchor, 0, 0, Gravity.START)
    }
}
