/*
 * Draws a speech-bubble bitmap for a map marker: an optional date and time above an elevation. Up
 * to 30 results are kept in an LruCache. The text is measured first to size the bubble. Then a
 * rounded body with a downward arrow is filled in a fixed blue, and the lines are drawn centred,
 * going down from the top. The elevation text comes from a lazily built UnitFormatter, whose
 * creation in turn builds the Preferences lazy.
 */
package app.koin.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.LruCache
import com.dallefen.haiker.util.UnitFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

object MarkerBubbles {
    val cache = LruCache<BubbleKey, Bitmap>(30)
    val preferences      = lazy(LazyInitializer(0))
    val distanceFormatter = lazy(LazyInitializer(1))

    fun createMarkerBubble(context: Context, time: Date?, elevation: Double): Bitmap {
        // The key combines epoch millis, null without a time, and the elevation. A hit returns
        // early, before any formatting or drawing.
        val key = BubbleKey(time?.time, elevation)
        val cached = cache[key]
        if (cached != null) return cached

        // Format date if present
        val dateStr = time?.let {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it)
        }

        // Format time if present
        val timeStr = time?.let {
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(it)
        }

        // Format elevation
        val elevationStr = (distanceFormatter.value as UnitFormatter).formatElevation(elevation)
        // Paint for text
        val textSize = context.resources.getDimensionPixelSize(2131165341).toFloat() * 0.3f

        // The base text size is 30% of a dimension resource. The date uses half of that, and time
        // and elevation use the full size in bold.
        val datePaint = Paint().apply {
            color = Color.WHITE
            this.textSize = textSize / 2
            textAlign = Paint.Align.LEFT
            typeface = Typeface.DEFAULT
            isAntiAlias = true
        }

        val timePaint = Paint().apply {
            color = Color.WHITE
            this.textSize = textSize
            textAlign = Paint.Align.LEFT
            typeface = Typeface.DEFAULT_BOLD
            isAntiAlias = true
        }

        val altitudePaint = Paint().apply {
            color = Color.WHITE
            this.textSize = textSize
            textAlign = Paint.Align.LEFT
            typeface = Typeface.DEFAULT_BOLD
            isAntiAlias = true
        }

        // Measure text bounds
        val maxTextWidth = max(
            dateStr?.let { datePaint.measureText(it) * 1.1f } ?: 0f,
            max(
                timeStr?.let { timePaint.measureText(it) * 1.1f } ?: 0f,
                altitudePaint.measureText(elevationStr) * 1.1f
            )
        )

        // Each measured width is padded by 10% and a missing line counts as 0, so the widest line
        // sets the text width. For a null string the Rect stays empty and its height is 0.
        val dateBounds = Rect().also {
            dateStr?.let { date -> datePaint.getTextBounds(date, 0, date.length, it) }
        }.height()

        val timeBounds = Rect().also {
            timeStr?.let { time -> timePaint.getTextBounds(time, 0, time.length, it) }
        }.height()

        val altitudeBounds = Rect()
        altitudePaint.getTextBounds(elevationStr, 0, elevationStr.length, altitudeBounds)
        val altitudeHeight = altitudeBounds.height()

        // Calculate dimensions
        val padding = (6 * context.resources.displayMetrics.density)
        // The width is at least 80% of the same dimension. For example, with a 100 px dimension,
        // 40 px of text and 12 px padding, 64 is raised to 80.
        val bubbleWidth = maxOf(
            maxTextWidth + padding * 2,
            context.resources.getDimensionPixelSize(2131165341) * 0.8f
        )

        // With a time, height is three text heights plus four paddings; without, the elevation
        // height plus two paddings. Both add 15 dp for the arrow, matching arrowHeight. For
        // example, density 2, padding 12 and heights 10, 20, 20 give 50 + 48 + 30 = 128.
        val bubbleHeight = (time?.let { dateBounds + timeBounds + altitudeHeight + padding * 4 }
            ?: (altitudeHeight + padding * 2)) + (15 * context.resources.displayMetrics.density)


        val arrowHeight = 15 * context.resources.displayMetrics.density

        // Create bitmap and canvas
        val bitmap = Bitmap.createBitmap(
            bubbleWidth.toInt(),
            bubbleHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )

        // The bitmap size comes from truncating the float dimensions with toInt.
        val canvas = Canvas(bitmap)
        // Draw rounded rectangle background
        val paint = Paint().apply {
            color = Color.parseColor("#2196F3") // Bubble background
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        // Draw balloon shape
        val path = Path().apply {
            // The body fills everything above the arrow strip.
            val mainRect = RectF(0f, 0f, bubbleWidth, bubbleHeight - arrowHeight)
            // Its corner radius equals the padding.
            addRoundRect(mainRect, padding.toFloat(), padding.toFloat(), Path.Direction.CW)
            // The arrow is a 20 dp wide triangle centred under the body, with its tip at the
            // bitmap's bottom edge.
            val arrowWidth = 20 * context.resources.displayMetrics.density
            val startX = (bubbleWidth - arrowWidth) / 2
            moveTo(startX, bubbleHeight - arrowHeight)
            lineTo(startX + arrowWidth / 2, bubbleHeight - arrowHeight + arrowHeight)
            lineTo(startX + arrowWidth, bubbleHeight - arrowHeight)
            close()
        }

        canvas.drawPath(path, paint)

        // Center texts horizontally and draw them
        datePaint.textAlign = Paint.Align.CENTER
        // Alignment switches to CENTER only after measuring, and drawing at half the width centres
        // each line.
        timePaint.textAlign = Paint.Align.CENTER
        altitudePaint.textAlign = Paint.Align.CENTER

        val xPos = bubbleWidth / 2
        // yPos tracks the text baseline: each line's height is added before it is drawn.
        var yPos = padding.toFloat()

        // Date and time are drawn only when time is non-null, and then dateStr and timeStr are
        // non-null too.
        time?.run {
            yPos += dateBounds
            canvas.drawText(
                dateStr!!,
                xPos, yPos, datePaint
            )
            // Draw time
            yPos += padding
            yPos += timeBounds
            canvas.drawText(
                timeStr!!,
                xPos, yPos, timePaint
            )
            yPos += padding
        }

        // Draw altitude
        yPos += altitudeHeight
        canvas.drawText(
            elevationStr,
            xPos, yPos, altitudePaint
        )
        // The same Bitmap instance is handed to every later caller with an equal key.
        cache.put(key, bitmap)
        return bitmap
    }
}
