// Stand-in for MPAndroidChart (com.github.mikephil.charting, JitPack only, not served): a plain Canvas line chart.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils

/**
 * Draws the data sets of a [LineData] as lines (optionally filled and with circles) over a grid, the left and right
 * y axes scaled to the sets that depend on them, x labels, a legend and a description. Touching the chart selects
 * the nearest entry, marks it with a line and reports it to the listener; touching it again on the same entry clears
 * the selection.
 */
open class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var data: LineData? = null
        set(value) {
            field = value
            highlighted = null
            invalidate()
        }

    val lineData: LineData? get() = data

    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    val description = Description()
    val legend = Legend()

    var noDataText: String = "No chart data available."
    var isTouchEnabled: Boolean = true
    var isHighlightPerTapEnabled: Boolean = true

    private var selectionListener: OnChartValueSelectedListener? = null
    private var highlighted: Highlight? = null
    private var downHighlight: Highlight? = null

    private val content = RectF()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeJoin = Paint.Join.ROUND }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val gridPaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 1f }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        selectionListener = listener
    }

    /**
     * Only redraws, since onDraw recomputes every range from the data each time; MPAndroidChart
     * recalculates min, max, axes, legend and offsets here instead.
     */
    fun notifyDataSetChanged() {
        invalidate()
    }

    fun clear() {
        data = null
    }

    fun isEmpty(): Boolean = data?.entryCount?.let { it == 0 } ?: true

    /** Selects the value (null clears); with callListener the listener hears of it. */
    @JvmOverloads
    fun highlightValue(highlight: Highlight?, callListener: Boolean = false) {
        highlighted = highlight
        if (callListener) {
            val entry = highlight?.let { entryFor(it) }
            if (entry == null) selectionListener?.onNothingSelected()
            else selectionListener?.onValueSelected(entry, highlight)
        }
        invalidate()
    }

    /**
     * Keeps only the first highlight and drops the rest, whereas MPAndroidChart highlights every
     * entry in the array.
     */
    fun highlightValues(highlights: Array<Highlight>?) {
        highlightValue(highlights?.firstOrNull(), false)
    }

    private fun entryFor(h: Highlight): Entry? =
        data?.getDataSetByIndex(h.dataSetIndex)?.values?.firstOrNull { it.x == h.x && it.y == h.y }

    // ---- scaling

    private class Range(var min: Float, var max: Float) {
        val span: Float get() = max - min
    }

    private fun yRange(axis: YAxis, data: LineData): Range? {
        val sets = data.dataSets.filter { it.isVisible && it.axisDependency == axis.axisDependency && it.entryCount > 0 }
        if (sets.isEmpty()) return null
        var min = sets.minOf { it.yMin }
        var max = sets.maxOf { it.yMax }
        val space = if (max - min == 0f) 1f else (max - min) * 0.1f
        min = axis.axisMinimum ?: (min - space)
        max = axis.axisMaximum ?: (max + space)
        if (max <= min) max = min + 1f
        return Range(min, max)
    }

    private fun xRange(data: LineData): Range {
        var min = xAxis.axisMinimum ?: data.xMin
        var max = xAxis.axisMaximum ?: data.xMax
        if (max <= min) max = min + 1f
        return Range(min, max)
    }

    private fun px(x: Float, r: Range): Float = content.left + (x - r.min) / r.span * content.width()
    private fun py(y: Float, r: Range): Float = content.bottom - (y - r.min) / r.span * content.height()

    // ---- drawing

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = data
        if (data == null || data.entryCount == 0) {
            textPaint.color = Color.rgb(247, 189, 51)
            textPaint.textSize = Utils.convertDpToPixel(12f)
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(noDataText, width / 2f, height / 2f, textPaint)
            return
        }
        val left = yRange(axisLeft, data)
        val right = yRange(axisRight, data)
        val xr = xRange(data)
        // a set on a side whose axis is off is still scaled by that side
        val leftAxisRange = left ?: right
        val rightAxisRange = right ?: left

        val pad = Utils.convertDpToPixel(4f)
        textPaint.textAlign = Paint.Align.LEFT
        var leftInset = pad
        var rightInset = pad
        if (axisLeft.isEnabled && axisLeft.isDrawLabelsEnabled && leftAxisRange != null) {
            textPaint.textSize = axisLeft.textSize
            leftInset += maxLabelWidth(axisLeft, leftAxisRange) + axisLeft.xOffset
        }
        if (axisRight.isEnabled && axisRight.isDrawLabelsEnabled && rightAxisRange != null) {
            textPaint.textSize = axisRight.textSize
            rightInset += maxLabelWidth(axisRight, rightAxisRange) + axisRight.xOffset
        }
        textPaint.textSize = xAxis.textSize
        val xLabelHeight = if (xAxis.isEnabled && xAxis.isDrawLabelsEnabled) textPaint.textSize + xAxis.yOffset else 0f
        // BOTH_SIDED puts labels on top only, and the INSIDE positions draw below the plot;
        // MPAndroidChart draws BOTH_SIDED labels on top and bottom and draws INSIDE labels within
        // the plot.
        val xOnTop = xAxis.position == XAxis.XAxisPosition.TOP || xAxis.position == XAxis.XAxisPosition.BOTH_SIDED
        textPaint.textSize = legend.textSize
        val legendHeight = if (legend.isEnabled && data.dataSets.any { !it.label.isNullOrEmpty() }) textPaint.textSize + legend.yOffset * 2 else 0f
        content.set(
            paddingLeft + leftInset,
            paddingTop + pad + (if (xOnTop) xLabelHeight else 0f),
            width - paddingRight - rightInset,
            height - paddingBottom - pad - legendHeight - (if (xOnTop) 0f else xLabelHeight)
        )
        if (content.width() <= 0f || content.height() <= 0f) return

        drawYAxis(canvas, axisLeft, leftAxisRange, true)
        drawYAxis(canvas, axisRight, rightAxisRange, false)
        drawXAxis(canvas, xr, xOnTop)

        for (set in data.dataSets) {
            if (!set.isVisible || set.entryCount == 0) continue
            val yr = (if (set.axisDependency == YAxis.AxisDependency.LEFT) left else right) ?: continue
            drawDataSet(canvas, set, xr, yr)
        }

        // Only a vertical 1 dp line marks the selection; MPAndroidChart line sets draw a
        // horizontal line as well by default, 0.5 dp wide.
        highlighted?.let { h ->
            val set = data.getDataSetByIndex(h.dataSetIndex)
            if (set != null && set.isHighlightEnabled) {
                val x = px(h.x, xr)
                linePaint.color = set.highLightColor
                linePaint.strokeWidth = Utils.convertDpToPixel(1f)
                canvas.drawLine(x, content.top, x, content.bottom, linePaint)
            }
        }
        if (legendHeight > 0f) drawLegend(canvas, data)
        if (description.isEnabled && description.text.isNotEmpty()) {
            textPaint.textSize = description.textSize
            textPaint.color = description.textColor
            textPaint.textAlign = Paint.Align.RIGHT
            canvas.drawText(description.text, width - paddingRight - description.xOffset, height - paddingBottom - description.yOffset, textPaint)
        }
    }

    /**
     * Labels are labelCount evenly spaced values from range min to max, so they are often not
     * round numbers; MPAndroidChart picks rounded intervals instead.
     */
    private fun axisValues(axis: AxisBase, r: Range): List<Float> {
        val n = axis.labelCount
        return (0 until n).map { r.min + r.span * it / (n - 1) }
    }

    private fun maxLabelWidth(axis: AxisBase, r: Range): Float =
        axisValues(axis, r).maxOf { textPaint.measureText(axis.getFormattedLabel(it)) }

    private fun drawYAxis(canvas: Canvas, axis: YAxis, r: Range?, leftSide: Boolean) {
        if (!axis.isEnabled || r == null) return
        gridPaint.color = axis.gridColor
        textPaint.textSize = axis.textSize
        textPaint.color = axis.textColor
        textPaint.textAlign = if (leftSide) Paint.Align.RIGHT else Paint.Align.LEFT
        for (v in axisValues(axis, r)) {
            val y = py(v, r)
            if (axis.isDrawGridLinesEnabled) canvas.drawLine(content.left, y, content.right, y, gridPaint)
            if (axis.isDrawLabelsEnabled) {
                val x = if (leftSide) content.left - axis.xOffset else content.right + axis.xOffset
                canvas.drawText(axis.getFormattedLabel(v), x, y + textPaint.textSize / 3f, textPaint)
            }
        }
        if (axis.isDrawAxisLineEnabled) {
            val x = if (leftSide) content.left else content.right
            canvas.drawLine(x, content.top, x, content.bottom, gridPaint)
        }
    }

    private fun drawXAxis(canvas: Canvas, r: Range, onTop: Boolean) {
        if (!xAxis.isEnabled) return
        gridPaint.color = xAxis.gridColor
        textPaint.textSize = xAxis.textSize
        textPaint.color = xAxis.textColor
        textPaint.textAlign = Paint.Align.CENTER
        val values = axisValues(xAxis, r)
        for ((i, v) in values.withIndex()) {
            val x = px(v, r)
            if (xAxis.isDrawGridLinesEnabled) canvas.drawLine(x, content.top, x, content.bottom, gridPaint)
            if (xAxis.isDrawLabelsEnabled) {
                val label = xAxis.getFormattedLabel(v)
                val w = textPaint.measureText(label)
                // keep the end labels inside the view
                val cx = when (i) {
                    0 -> maxOf(x, paddingLeft + w / 2f)
                    values.size - 1 -> minOf(x, width - paddingRight - w / 2f)
                    else -> x
                }
                val y = if (onTop) content.top - xAxis.yOffset else content.bottom + xAxis.yOffset + textPaint.textSize
                canvas.drawText(label, cx, y, textPaint)
            }
        }
        if (xAxis.isDrawAxisLineEnabled) {
            val y = if (onTop) content.top else content.bottom
            canvas.drawLine(content.left, y, content.right, y, gridPaint)
        }
    }

    private fun drawDataSet(canvas: Canvas, set: LineDataSet, xr: Range, yr: Range) {
        // Entries are sorted by x before drawing, while MPAndroidChart draws them in list order
        // and expects the app to sort them.
        val entries = set.values.sortedBy { it.x }
        path.reset()
        for ((i, e) in entries.withIndex()) {
            val x = px(e.x, xr)
            val y = py(e.y, yr)
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        // The fill always reaches the plot bottom; MPAndroidChart's default fill stops at zero
        // when a set has values on both sides of it.
        if (set.isDrawFilledEnabled && entries.size > 1) {
            val fill = Path(path)
            fill.lineTo(px(entries.last().x, xr), content.bottom)
            fill.lineTo(px(entries.first().x, xr), content.bottom)
            fill.close()
            fillPaint.color = set.fillColor
            fillPaint.alpha = set.fillAlpha
            canvas.drawPath(fill, fillPaint)
        }
        linePaint.color = set.color
        linePaint.strokeWidth = set.lineWidth
        canvas.drawPath(path, linePaint)
        if (set.isDrawCirclesEnabled) {
            fillPaint.color = set.circleColor
            fillPaint.alpha = 255
            for (e in entries) canvas.drawCircle(px(e.x, xr), py(e.y, yr), set.circleRadius, fillPaint)
        }
        // Value labels are capped at 50 entries per set; MPAndroidChart draws them while the whole
        // data has fewer entries than its visible-count limit, 100 by default, times the zoom.
        if (set.isDrawValuesEnabled && entries.size <= 50) {
            textPaint.textSize = Utils.convertDpToPixel(9f)
            textPaint.color = set.color
            textPaint.textAlign = Paint.Align.CENTER
            for (e in entries) {
                val label = if (e.y == Math.round(e.y).toFloat()) Math.round(e.y).toString() else String.format("%.1f", e.y)
                canvas.drawText(label, px(e.x, xr), py(e.y, yr) - set.circleRadius - 2f, textPaint)
            }
        }
    }

    private fun drawLegend(canvas: Canvas, data: LineData) {
        textPaint.textSize = legend.textSize
        textPaint.color = legend.textColor
        textPaint.textAlign = Paint.Align.LEFT
        var x = paddingLeft + legend.xOffset
        val baseline = height - paddingBottom - legend.yOffset
        val form = legend.formSize
        for (set in data.dataSets) {
            val label = set.label
            if (label.isNullOrEmpty()) continue
            fillPaint.color = set.color
            fillPaint.alpha = 255
            canvas.drawRect(x, baseline - form, x + form, baseline, fillPaint)
            x += form + legend.xOffset
            canvas.drawText(label, x, baseline, textPaint)
            x += textPaint.measureText(label) + legend.xOffset * 2
        }
    }

    // ---- touch

    /** The entry nearest to the touch on x (over all visible sets), as a highlight. */
    private fun highlightAt(touchX: Float, touchY: Float): Highlight? {
        val data = data ?: return null
        if (content.width() <= 0f) return null
        val xr = xRange(data)
        var best: Highlight? = null
        var bestDist = Float.MAX_VALUE
        for ((index, set) in data.dataSets.withIndex()) {
            if (!set.isVisible || !set.isHighlightEnabled) continue
            val yr = (if (set.axisDependency == YAxis.AxisDependency.LEFT) yRange(axisLeft, data) else yRange(axisRight, data)) ?: continue
            for (e in set.values) {
                val dx = Math.abs(px(e.x, xr) - touchX)
                val dy = Math.abs(py(e.y, yr) - touchY) / 1000f
                if (dx + dy < bestDist) {
                    bestDist = dx + dy
                    best = Highlight(e.x, e.y, index)
                }
            }
        }
        return best
    }

    /**
     * Touch only selects entries, with no panning, pinch zoom or double-tap zoom as in
     * MPAndroidChart, and dragging always moves the selection, though MPAndroidChart lets the app
     * turn that off.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isTouchEnabled || data == null || !isHighlightPerTapEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downHighlight = highlighted
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val h = highlightAt(event.x, event.y)
                if (h != null && (h.x != highlighted?.x || h.dataSetIndex != highlighted?.dataSetIndex)) {
                    highlightValue(h, true)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                val h = highlightAt(event.x, event.y)
                val previous = downHighlight
                if (h == null || !content.contains(event.x, event.y) ||
                    (previous != null && previous.x == h.x && previous.dataSetIndex == h.dataSetIndex && highlighted === previous)
                ) {
                    highlightValue(null, true)
                } else if (h.x != highlighted?.x || h.dataSetIndex != highlighted?.dataSetIndex) {
                    highlightValue(h, true)
                }
                performClick()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()
}
