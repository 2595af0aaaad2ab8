/*
 * Routes taps on the screenshot editor's controls to one action, chosen by the integer code each
 * listener instance is built with. Panel codes choose which editing panel and preview are visible
 * and may slide the activity's toolbar. Undo, redo and clear change the draw view's paths and
 * slide the toolbar with false. Color codes push one resolved color to the draw view and both
 * previews. All state lives in the activity's binding, so instances share nothing but that
 * activity, and sharing runs on a coroutine after the progress view is shown.
 */
package com.dallefen.draw

import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * One instance is created per control, and action should be one of the companion codes; any other
 * value falls through to clearing the drawing.
 */
class ScreenshotClickListener(val activity: ScreenshotActivity, val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {

        val binding = activity.binding

        when (action) {
            // The toolbar offset is compared exactly as floats against dpToPx(56) and dpToPx(0),
            // so at any other translation, such as mid-slide, no slide starts and only the
            // visibilities change. Tapping again while this panel is open at offset 0 slides the
            // toolbar with false.
            ADJUST_POSITION -> {

                // Slide the toolbar back when it is offset, or away when this panel is already open
                if (binding.toolbar.translationY == ScreenshotActivity.dpToPx(56)) {
                    ScreenshotActivity.slideToolbar(binding.toolbar, true)
                } else if (binding.toolbar.translationY == ScreenshotActivity.dpToPx(0) &&
                    binding.strokeWidthLayout.visibility == View.VISIBLE
                ) {
                    ScreenshotActivity.slideToolbar(binding.toolbar, false)
                }
                // All five views are set every time, so only this panel and the brush preview end
                // up shown, whichever panel was open before.
                binding.brushPreview.visibility = View.VISIBLE
                binding.textPreview.visibility = View.GONE
                binding.textLayout.visibility = View.GONE
                binding.strokeWidthLayout.visibility = View.VISIBLE
                binding.colorsLayout.root.visibility = View.GONE
            }
            ADD_TEXT -> {

                // Slide the toolbar back when it is offset, or away when this panel is already open
                if (binding.toolbar.translationY == ScreenshotActivity.dpToPx(56)) {
                    ScreenshotActivity.slideToolbar(binding.toolbar, true)
                } else if (binding.toolbar.translationY == ScreenshotActivity.dpToPx(0) &&
                    binding.textLayout.visibility == View.VISIBLE
                ) {
                    ScreenshotActivity.slideToolbar(binding.toolbar, false)
                }
                // This follows the same pattern as the stroke panel, but shows the text layout and
                // the text preview instead.
                binding.brushPreview.visibility = View.GONE
                binding.textPreview.visibility = View.VISIBLE
                binding.textLayout.visibility = View.VISIBLE
                binding.strokeWidthLayout.visibility = View.GONE
                binding.colorsLayout.root.visibility = View.GONE
            }
            SHOW_COLOR_BUTTONS -> {

                // Slide the toolbar back when it is offset, or away when this panel is already open
                if (binding.toolbar.translationY == ScreenshotActivity.dpToPx(56)) {
                    ScreenshotActivity.slideToolbar(binding.toolbar, true)
                } else if (binding.toolbar.translationY == ScreenshotActivity.dpToPx(0) &&
                    binding.colorsLayout.root.visibility == View.VISIBLE
                ) {
                    ScreenshotActivity.slideToolbar(binding.toolbar, false)
                }
                // The color panel is shown with neither preview visible.
                binding.brushPreview.visibility = View.GONE
                binding.textPreview.visibility = View.GONE
                binding.textLayout.visibility = View.GONE
                binding.strokeWidthLayout.visibility = View.GONE
                binding.colorsLayout.root.visibility = View.VISIBLE
            }
            UNDO -> {

                // Undo is handed entirely to the draw view, and the toolbar slides with false
                // without the position checks the panel branches use.
                binding.drawView.undo()
                ScreenshotActivity.slideToolbar(binding.toolbar, false)
            }
            REDO -> {

                // Move the most recently undone path back to the drawn paths
                val drawView = binding.drawView
                val undonePaths = drawView.undonePaths
                // When the undo map is empty, the paths are left unchanged, but the toolbar still
                // slides below.
                if (undonePaths.keys.isNotEmpty()) {
                    // The key and the value are each taken as the last of their views to form one
                    // pair, so which entry is restored depends on the map's iteration order. If
                    // undo inserts in order, undoing A then B makes redo restore B first.
                    val path = undonePaths.keys.last()
                    val style = undonePaths.values.last()
                    // The path goes back into paths before it is dropped from undonePaths, and
                    // invalidate makes the view redraw with it.
                    drawView.paths[path] = style
                    undonePaths.remove(path)
                    drawView.invalidate()
                }
                ScreenshotActivity.slideToolbar(binding.toolbar, false)
            }
            RED -> {

                // The color resource is resolved with a null theme and given to the draw view and
                // both previews, so new strokes, text and previews match. The tapped swatch is
                // then passed to resetImageScales, and the other color branches repeat this with
                // their own resource and swatch.
                val color = ResourcesCompat.getColor(
                    activity.resources,
                    2131099715, null
                )
                binding.drawView.setColor(color)
                binding.textPreview.setColor(color)
                binding.brushPreview.setColor(color)
                activity.resetImageScales(binding.colorsLayout.red as ImageView)
            }
            DARK_RED -> {

                val color = ResourcesCompat.getColor(
                    activity.resources,
                    2131099720, null
                )
                binding.drawView.setColor(color)
                binding.textPreview.setColor(color)
                binding.brushPreview.setColor(color)
                activity.resetImageScales(binding.colorsLayout.darkRed as ImageView)
            }
            DARK_BLUE -> {

                val color = ResourcesCompat.getColor(
                    activity.resources,
                    2131099722, null
                )
                binding.drawView.setColor(color)
                binding.textPreview.setColor(color)
                binding.brushPreview.setColor(color)
                activity.resetImageScales(binding.colorsLayout.darkBlue as ImageView)
            }
            BLACK -> {

                val color = ResourcesCompat.getColor(
                    activity.resources,
                    2131099718, null
                )
                binding.drawView.setColor(color)
                binding.textPreview.setColor(color)
                binding.brushPreview.setColor(color)
                activity.resetImageScales(binding.colorsLayout.black as ImageView)
            }
            BLUE -> {

                val color = ResourcesCompat.getColor(
                    activity.resources,
                    2131099716, null
                )
                binding.drawView.setColor(color)
                binding.textPreview.setColor(color)
                binding.brushPreview.setColor(color)
                activity.resetImageScales(binding.colorsLayout.blue as ImageView)
            }
            GREEN -> {

                val color = ResourcesCompat.getColor(
                    activity.resources,
                    2131099719, null
                )
                binding.drawView.setColor(color)
                binding.textPreview.setColor(color)
                binding.brushPreview.setColor(color)
                activity.resetImageScales(binding.colorsLayout.green as ImageView)
            }

            YELLOW -> {

                val color = ResourcesCompat.getColor(
                    activity.resources,
                    2131099717, null
                )
                binding.drawView.setColor(color)
                binding.textPreview.setColor(color)
                binding.brushPreview.setColor(color)
                activity.resetImageScales(binding.colorsLayout.yellow as ImageView)
            }
            SHARE -> {
                // Progress is shown on the main thread before shareScreenshot starts on a
                // GlobalScope coroutine, which is not bound to the activity's lifecycle and by
                // default runs off the main thread.
                binding.progress.visibility = View.VISIBLE
                GlobalScope.launch {
                    activity.shareScreenshot()
                }
            }

            EXIT -> {

                activity.finish()
            }
            else -> {

                // Clear
                binding.drawView.clear()
                // Any action code not matched above lands here, so an unknown code clears the
                // drawing rather than being ignored; the toolbar then slides with false.
                ScreenshotActivity.slideToolbar(binding.toolbar, false)
            }
        }
    }

    /**
     * The codes run from 0 to 13, and each is handled by exactly one branch of onClick.
     */
    companion object {
        const val SHOW_COLOR_BUTTONS = 4 //Show colors
        const val BLACK = 10
        const val BLUE = 11
        const val RED = 7
        const val DARK_RED = 8
        const val DARK_BLUE = 9
        const val GREEN = 12
        const val ADJUST_POSITION = 2
        const val EXIT = 1
        const val ADD_TEXT = 3
        const val YELLOW = 13
        const val REDO = 6
        const val UNDO = 5
        const val SHARE = 0
    }
}
