/*
 * Paints one filled, anti-aliased circle centred in the view. setCircleRadius and setColor store
 * the new value and call invalidate, so the next onDraw shows it.
 */
package com.dallefen.draw.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The editor's preview of the pen: a filled circle of the stroke's radius and colour. */
class CircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The circle is red until setColor is called. The color getter reads this paint back, so the
     * paint holds the only copy of the colour.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

    var radius = 0f
        private set

    fun setCircleRadius(radius: Float) {
        this.radius = radius
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    val color: Int get() = paint.color

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Halving makes the stored value the diameter: setCircleRadius(20f) draws a circle of
        // radius 10 px.
        canvas.drawCircle(width / 2f, height / 2f, radius / 2f, paint)
    }
}
