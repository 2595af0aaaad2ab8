package com.dallefen.draw.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * The screenshot editor's canvas: shows the image and draws the finger's strokes over it in the
 * chosen colour and width. Drawn strokes are kept in order in [paths]; undo moves the last one to
 * [undonePaths], from where the editor's redo puts it back. [bitmap] is the image with the strokes.
 */
class DrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** The colour and width a stroke was drawn with. */
    data class PaintOptions(val color: Int, val strokeWidth: Float)

    val paths = LinkedHashMap<Path, PaintOptions>()
    val undonePaths = LinkedHashMap<Path, PaintOptions>()

    private var options = PaintOptions(Color.RED, 8f)
    private var currentPath: Path? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    fun setColor(color: Int) {
        options = options.copy(color = color)
    }

    fun setStrokeWidth(width: Float) {
        options = options.copy(strokeWidth = width)
    }

    fun undo() {
        val last = paths.keys.lastOrNull() ?: return
        undonePaths[last] = paths.remove(last)!!
        invalidate()
    }

    fun clear() {
        paths.clear()
        undonePaths.clear()
        invalidate()
    }

    /** The image with the strokes drawn on it, at the view's size. */
    val bitmap: Bitmap
        get() {
            val result = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            draw(Canvas(result))
            return result
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for ((path, pathOptions) in paths) {
            paint.color = pathOptions.color
            paint.strokeWidth = pathOptions.strokeWidth
            canvas.drawPath(path, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new stroke ends what was undone.
                undonePaths.clear()
                currentPath = Path().apply { moveTo(event.x, event.y) }
                paths[currentPath!!] = options
            }
            MotionEvent.ACTION_MOVE -> currentPath?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                currentPath?.lineTo(event.x, event.y)
                currentPath = null
                performClick()
            }
        }
        invalidate()
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
