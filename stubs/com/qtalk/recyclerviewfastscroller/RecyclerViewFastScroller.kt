// Stand-in for recyclerviewfastscroller (com.qtalk.recyclerviewfastscroller, JitPack only, not served): a fast scroller.
package com.qtalk.recyclerviewfastscroller

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps the RecyclerView given as its child: a thumb on the right edge follows the list's scroll position and can be
 * dragged to scroll the list; while dragging, a bubble next to the thumb shows the text the adapter gives for the
 * item at the top (when the adapter is an [OnPopupTextUpdate]).
 */
open class RecyclerViewFastScroller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Gives the bubble text for an adapter position. */
    interface OnPopupTextUpdate {
        fun onChange(position: Int): CharSequence
    }

    var isFastScrollEnabled: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    private var recyclerView: RecyclerView? = null
    private var dragging = false
    private var thumbTop = 0f
    private var popupText: CharSequence? = null

    /**
     * The thumb sizes and colors here are fixed or taken from the theme's accent, because this
     * stub passes attrs only to FrameLayout and never reads its own XML attributes; the library
     * instead lets XML attributes set its handle, track and popup.
     */
    private val touchWidth = dp(32f)
    private val thumbWidth = dp(6f)
    private val thumbHeight = dp(48f)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = themeColor(android.R.attr.colorAccent, Color.DKGRAY) }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(40, 0, 0, 0) }
    private val popupPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = thumbPaint.color }
    private val popupTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }
    private val rect = RectF()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!dragging) updateThumbFromList()
        }
    }

    init {
        setWillNotDraw(false)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if (child is RecyclerView && recyclerView == null) attachFastScrollerToRecyclerView(child)
    }

    /** Follows [recyclerView] (done by itself for a RecyclerView child). */
    fun attachFastScrollerToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.isVerticalScrollBarEnabled = false
        post { updateThumbFromList() }
    }

    private fun canScroll(): Boolean {
        val rv = recyclerView ?: return false
        return isFastScrollEnabled && rv.computeVerticalScrollRange() > rv.computeVerticalScrollExtent()
    }

    private fun updateThumbFromList() {
        val rv = recyclerView ?: return
        val range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
        val track = height - thumbHeight
        thumbTop = if (range > 0 && track > 0) rv.computeVerticalScrollOffset().toFloat() / range * track else 0f
        invalidate()
    }

    private fun scrollListTo(y: Float) {
        val rv = recyclerView ?: return
        val count = rv.adapter?.itemCount ?: 0
        if (count == 0) return
        val track = (height - thumbHeight).coerceAtLeast(1f)
        thumbTop = (y - thumbHeight / 2f).coerceIn(0f, track)
        val fraction = thumbTop / track
        val position = (fraction * (count - 1)).toInt().coerceIn(0, count - 1)
        val manager = rv.layoutManager
        if (manager is LinearLayoutManager) manager.scrollToPositionWithOffset(position, 0) else rv.scrollToPosition(position)
        popupText = (rv.adapter as? OnPopupTextUpdate)?.onChange(position)
        invalidate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && canScroll() && ev.x >= width - touchWidth) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canScroll()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (event.x < width - touchWidth) return super.onTouchEvent(event)
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                scrollListTo(event.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    scrollListTo(event.y)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    popupText = null
                    parent?.requestDisallowInterceptTouchEvent(false)
                    invalidate()
                    performClick()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!canScroll()) return
        val right = width - paddingRight - dp(4f)
        rect.set(right - thumbWidth, 0f, right, height.toFloat())
        canvas.drawRoundRect(rect, thumbWidth / 2, thumbWidth / 2, trackPaint)
        rect.set(right - thumbWidth, thumbTop, right, thumbTop + thumbHeight)
        canvas.drawRoundRect(rect, thumbWidth / 2, thumbWidth / 2, thumbPaint)
        val text = popupText
        if (dragging && !text.isNullOrEmpty()) {
            val size = maxOf(dp(56f), popupTextPaint.measureText(text, 0, text.length) + dp(24f))
            val centerY = (thumbTop + thumbHeight / 2f).coerceIn(size / 2f, height - size / 2f)
            rect.set(right - thumbWidth - dp(12f) - size, centerY - size / 2f, right - thumbWidth - dp(12f), centerY + size / 2f)
            canvas.drawRoundRect(rect, size / 2f, size / 2f, popupPaint)
            val baseline = rect.centerY() - (popupTextPaint.descent() + popupTextPaint.ascent()) / 2f
            canvas.drawText(text, 0, text.length, rect.centerX(), baseline, popupTextPaint)
        }
    }

    private fun dp(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun themeColor(attr: Int, fallback: Int): Int {
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        return try {
            a.getColor(0, fallback)
        } finally {
            a.recycle()
        }
    }
}
