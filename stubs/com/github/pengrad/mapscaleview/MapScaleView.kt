// Stand-in for mapscaleview (com.github.pengrad.mapscaleview, JitPack only, not served): a map scale bar.
package com.github.pengrad.mapscaleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * Draws a scale bar for a map camera: from the zoom and latitude given to [update] it takes the metres one dp spans
 * (156543.03392 * cos(latitude) / 2^zoom for 256 dp tiles), picks the longest round distance (1, 2 or 5 x 10^n m)
 * that fits the view's width, and draws a bar of that length with its label ("200 m", "5 km").
 */
open class MapScaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val maxWidthPx = (100 * density).toInt()
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        strokeWidth = 1.5f * density
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    private var zoom = -1f
    private var latitude = 0.0
    private var barLengthPx = 0f
    private var label = ""

    /** Width of the bar's stroke, in px. */
    var strokeWidth: Float
        get() = barPaint.strokeWidth
        set(value) {
            barPaint.strokeWidth = value
            invalidate()
        }

    /** Typeface of the label. */
    fun setTextFont(typeface: android.graphics.Typeface) {
        textPaint.typeface = typeface
        invalidate()
    }

    /** Sets the camera's zoom and latitude and redraws the bar. */
    fun update(zoom: Float, latitude: Double) {
        this.zoom = zoom
        this.latitude = latitude
        updateScale()
    }

    private fun updateScale() {
        val available = (if (width > 0) width - paddingLeft - paddingRight else maxWidthPx).toFloat()
        if (zoom < 0f || available <= 0f) {
            barLengthPx = 0f
            label = ""
        } else {
            val metersPerPx = 156543.03392 * cos(Math.toRadians(latitude)) / 2.0.pow(zoom.toDouble()) / density
            val maxMeters = metersPerPx * available
            val distance = roundDistance(maxMeters)
            barLengthPx = (distance / metersPerPx).toFloat()
            label = if (distance >= 1000) formatNumber(distance / 1000) + " km" else formatNumber(distance) + " m"
        }
        invalidate()
    }

    /** The largest 1, 2 or 5 x 10^n not above [max]. */
    private fun roundDistance(max: Double): Double {
        if (max <= 0.0) return 0.0
        val power = 10.0.pow(floor(log10(max)))
        val first = max / power
        val step = when {
            first >= 5 -> 5
            first >= 2 -> 2
            else -> 1
        }
        return step * power
    }

    private fun formatNumber(value: Double): String =
        if (value == floor(value)) value.toLong().toString() else value.toString()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = maxWidthPx + paddingLeft + paddingRight
        val desiredHeight = (textPaint.textSize * 1.3f + 8 * density + barPaint.strokeWidth).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (zoom >= 0f) updateScale()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (barLengthPx <= 0f) return
        val left = paddingLeft + barPaint.strokeWidth
        val textBaseline = paddingTop + textPaint.textSize
        canvas.drawText(label, left, textBaseline, textPaint)
        val barY = textBaseline + 6 * density
        val right = left + barLengthPx
        canvas.drawLine(left, barY, right, barY, barPaint)
        canvas.drawLine(left, barY, left, barY - 5 * density, barPaint)
        canvas.drawLine(right, barY, right, barY - 5 * density, barPaint)
    }
}
