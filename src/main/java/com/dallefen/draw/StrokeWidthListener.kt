/*
 * Feeds the seek bar's progress, as a float, to both the draw view's stroke width and the brush
 * preview's circle radius, so the preview follows every change, including ones not made by the
 * user.
 */
package com.dallefen.draw

import android.widget.SeekBar

class StrokeWidthListener(val activity: ScreenshotActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val binding = activity.binding
        binding.drawView.setStrokeWidth(progress.toFloat())
        binding.brushPreview.setCircleRadius(progress.toFloat())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
