/*
 * Builds map marker bitmaps for waypoints from an icon path and a label. The path picks the
 * source: "text" draws a label bubble, a "downloaded/" path decodes a file found by
 * KmlIconExtractor, and other paths load assets. In getWaypointIcon and getSelectedWaypointIcon,
 * assets outside icons/basic and icons/round are drawn over a waypoint pin background. Unselected
 * composites made by getWaypointIcon are cached as PNG files in WaypointIconCache.dir and read
 * back before composing again. Asset bitmaps are scaled to a quarter of their pixel size times
 * screen density.
 */
package com.dallefen.haiker.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import com.dallefen.haiker.R
import com.dallefen.haiker.import_.reader.KmlIconExtractor
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.Logger2
import logging.Logger2.logThrowable

object WaypointIconUtils {
    /**
     * Outline color of selected label bubbles.
     */
    val highlightColor = Color.parseColor("#78b4d9")

    /**
     * Draws the top image centered horizontally, with its top edge at one fifth of the bottom
     * image's height. For a 80x100 bottom and a 40x40 top, left is 40-20 = 20 and top is 20. A
     * missing asset fails the !! and is logged, and null is returned.
     */
    private fun overlayBitmaps(context: Context, bottomImage: String, topImage: String): Bitmap? {
        try {
            val bottomImage = loadAssetBitmap(context, bottomImage)!!
            val topImage = loadAssetBitmap(context, topImage)!!
            val bitmap = Bitmap.createBitmap(
                bottomImage.width,
                bottomImage.height, bottomImage.config ?: Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            val left = (bottomImage.width / 2f) - (topImage.width / 2f)
            val top = (bottomImage.height / 5f)

            canvas.drawBitmap(bottomImage, Matrix(), null)
            canvas.drawBitmap(topImage, left, top, null)

            return bitmap
        } catch (ex: Exception) {
            logThrowable(ex)
        }
        return null
    }

    /**
     * Draws a white rounded bubble with a pointer below it and the text centered inside. Text
     * longer than 15 characters is cut and ellipsized: "Mountain hut at the lake" becomes
     * "Mountain hut at...".
     */
    fun createLabelBitmap(context: Context, text: String, selected: Boolean): Bitmap {
        val scale = context.resources.displayMetrics.density
        val bubbleStrokeWidth = scale * 1.5f

        val bubbleStrokeColor = if (selected) {
            highlightColor
        } else {
            Color.BLACK
        }

        val fontHeight = context.resources.getDimensionPixelSize(R.dimen.zoom_notice_text_size)
            .toFloat()
        val triangleWidth = context.resources.getDimensionPixelSize(R.dimen.triangle_width)
        val labelCutoff = 15

        var displayText = text

        if (text.length > labelCutoff) {
            displayText = "${
                text.substring(startIndex = 0, endIndex = labelCutoff).trim()
            }..."
        }

        // The width of twelve dashes is the minimum text width, so short labels get bubbles of one
        // common width.
        val staticText = "------------"
        val textPaint = Paint()
        textPaint.textSize = fontHeight

        textPaint.isAntiAlias = true

        val staticTextWidth = textPaint.measureText(staticText)
        // The width of "Yy" serves as the line height for every vertical size below.
        val fontHeightPx = textPaint.measureText("Yy")
        val textWidth = textPaint.measureText(displayText)

        val padding = triangleWidth
        val maxTextWidth = if ((textWidth > staticTextWidth)) textWidth else staticTextWidth
        val boxWidth = padding + maxTextWidth
        val boxHeight = fontHeightPx * 1.8f
        val trianglePadding = (scale * 1).toFloat()

        // The image is 2.5 line heights tall and the box only 1.8, which leaves room for the
        // pointer. For a 20 px line, the box is 36 px and the image 50 px, so the pointer runs
        // from y 36 to 50.
        val image = Bitmap.createBitmap(
            boxWidth.roundToInt(),
            (fontHeightPx * 2.5).roundToInt(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(image)
        val boxRect = RectF(0f, 0f, boxWidth, boxHeight)

        val roundRxRy = 7 * scale
        textPaint.color = Color.WHITE
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        // The same rect is filled white first and then stroked in the outline color, so the
        // outline sits on top of the fill.
        canvas.drawRoundRect(boxRect, roundRxRy, roundRxRy, textPaint)
        textPaint.strokeWidth = bubbleStrokeWidth
        textPaint.color = bubbleStrokeColor
        textPaint.style = Paint.Style.STROKE
        canvas.drawRoundRect(boxRect, roundRxRy, roundRxRy, textPaint)
        textPaint.color = Color.BLACK
        textPaint.style = Paint.Style.FILL

        // The x position centers the measured text, and the baseline is placed one third of the
        // free vertical space below the box top, plus one line height.
        canvas.drawText(
            displayText, (boxWidth - textWidth) / 2f,
            (boxHeight - fontHeightPx) / 3f + fontHeightPx, textPaint
        )

        val triangleHeight = context.resources.getDimensionPixelSize(R.dimen.triangle_height)

        val centerWidth = boxWidth / 2f
        // The pointer base spans triangleHeight on each side of the center along the box bottom,
        // and its tip C is at the image's last row.
        val triangleA =
            Point(centerWidth.roundToInt() - triangleHeight, boxRect.height().roundToInt())
        val triangleB =
            Point(centerWidth.roundToInt() + triangleHeight, boxRect.height().roundToInt())
        val triangleC = Point(centerWidth.roundToInt(), image.height)
        val path = Path()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(triangleB.x.toFloat(), triangleB.y.toFloat())
        path.lineTo(triangleC.x.toFloat(), triangleC.y.toFloat())
        path.lineTo(triangleA.x.toFloat(), triangleA.y.toFloat())
        path.close()

        textPaint.color = Color.WHITE
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        canvas.drawPath(path, textPaint)
        textPaint.strokeWidth = bubbleStrokeWidth
        textPaint.color = bubbleStrokeColor
        textPaint.style = Paint.Style.STROKE
        canvas.drawPath(path, textPaint)

        // A white line along the box bottom between the pointer's base corners, inset by 1 dp on
        // each side and stroked slightly wider than the outline, covers the bubble border where
        // the pointer joins.
        val roofHeight = boxRect.height().roundToInt()
        val trianglePaddingW = (scale * 1)
        val triangleRoofA =
            Point((centerWidth - triangleHeight + trianglePaddingW).roundToInt(), roofHeight)
        val triangleRoofB =
            Point((centerWidth + triangleHeight - trianglePaddingW).roundToInt(), roofHeight)

        val path2 = Path()
        path2.fillType = Path.FillType.EVEN_ODD
        path2.moveTo(triangleRoofA.x.toFloat(), triangleRoofA.y.toFloat())
        path2.lineTo(triangleRoofB.x.toFloat(), triangleRoofB.y.toFloat())
        path2.close()
        textPaint.strokeWidth = bubbleStrokeWidth + trianglePadding
        textPaint.color = Color.WHITE
        textPaint.style = Paint.Style.STROKE
        canvas.drawPath(path2, textPaint)

        return image
    }

    /**
     * A 200 px wide asset at density 2.0 becomes 200 / 4 * 2 = 100 px wide. Any failure, including
     * a missing asset or a stream that decodes to null, is logged and gives null.
     */
    fun loadAssetBitmap(context: Context, icon: String): Bitmap? {
        try {
            val assetManager = context.assets
            val bitmap = assetManager.open(icon).use { ims ->
                BitmapFactory.decodeStream(ims)
            }

            val scale = context.resources.displayMetrics.density

            val width = (bitmap.width / 4.0 * scale).toInt()
            val height = (bitmap.height / 4.0 * scale).toInt()

            return Bitmap.createScaledBitmap(
                bitmap,
                width, height, true
            )
        } catch (ioEx: Exception) {
            logThrowable(ioEx)
        }

        return null
    }

    /**
     * Gives null when the extractor finds no file, the file is missing or decoding fails.
     */
    private fun loadDownloadedIcon(context: Context, iconPath: String, selected: Boolean): Bitmap? {
        try {
            val iconExtractor = KmlIconExtractor(context)
            val iconFile = iconExtractor.getDownloadedIconFile(iconPath)
            if (iconFile != null && iconFile.exists()) {
                val bitmap = android.graphics.BitmapFactory.decodeFile(iconFile.absolutePath)
                if (bitmap != null) {
                    // Selected icons grow by 1.2, so 50x40 becomes 60x48. The source is recycled
                    // only when createScaledBitmap returned a different object, because it may
                    // hand back the source itself.
                    return if (selected) {
                        val scale = 1.2f // Slightly larger for selection
                        // Both sides are scaled by the same factor, so the aspect ratio is kept.
                        val scaledWidth = (bitmap.width * scale).toInt()
                        val scaledHeight = (bitmap.height * scale).toInt()
                        val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
                        if (bitmap != scaled) {
                            bitmap.recycle()
                        }
                        scaled
                    } else {
                        bitmap
                    }
                }
            }
        } catch (ex: Exception) {
            logThrowable(ex)
        }
        return null
    }

    fun getWaypointIconBlocking(context: Context, iconPath: String, text: String): Bitmap? {
        // Runs on the IO dispatcher and blocks the calling thread until the bitmap is ready.
        // Unlike getWaypointIcon, it uses no cache and no pin background: any other path is loaded
        // as a plain asset.
        val result = GlobalScope.async(Dispatchers.IO) {
            if (iconPath == "text") {
                createLabelBitmap(context, text, false)
            } else if (iconPath.startsWith("downloaded/")) {
                loadDownloadedIcon(context, iconPath, false)
            } else {
                loadAssetBitmap(context, iconPath)
            }
        }
        return runBlocking {
            result.await()
        }
    }

    fun getSelectedWaypointIcon(
        context: Context,
        iconPath: String,
        text: String
    ): Bitmap? {
        // Runs on the caller's thread. Basic and round icons are replaced by their fixed selected
        // assets, whatever the exact path.
        if (iconPath.startsWith("icons/basic")) {
            return loadAssetBitmap(context, "icons/basic_selected.png")
        } else if (iconPath.startsWith("icons/round")) {
            return loadAssetBitmap(context, "icons/round_selected.png")
        } else if (iconPath == "text") {
            return createLabelBitmap(context, text, true)
        } else if (iconPath.startsWith("downloaded/")) {
            // Load downloaded icon
            val downloadedIcon = loadDownloadedIcon(context, iconPath, true)
            // A downloaded icon that cannot be loaded falls back to the plain selected pin asset.
            return downloadedIcon ?: loadAssetBitmap(
                context,
                "icons/waypoint_selected.png"
            ) // Fallback to default
        } else {
            return overlayBitmaps(
                context, "icons/waypoint_selected.png",
                iconPath
            )
        }
    }

    /**
     * The work runs in a new IO scope, and the result is awaited in Dispatchers.Main.
     */
    suspend fun getWaypointIcon(
        context: Context,
        iconPath: String,
        text: String,
    ): Bitmap? {
        val result = CoroutineScope(Dispatchers.IO).async {
            if (iconPath.startsWith("icons/basic") || iconPath.startsWith("icons/round")) {
                loadAssetBitmap(context, iconPath)
            } else if (iconPath == "text") {
                createLabelBitmap(context, text, false)
            } else if (iconPath.startsWith("downloaded/")) {
                loadDownloadedIcon(context, iconPath, false)
            } else {
                val cacheDir = WaypointIconCache.dir
                // The cache file name is the path with slashes replaced, so "icons/hut.png"
                // becomes "icons-hut.png". A hit skips composing, and a failed read yields null so
                // the icon is composed again.
                val quickAccessiconCacheFile = File(cacheDir, iconPath.replace("/", "-"))
                val quickAccessIcon: Bitmap? = try {
                    if (quickAccessiconCacheFile.exists()) {
                        BitmapFactory.decodeFile(quickAccessiconCacheFile.toString())
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Logger2.logThrowable(e)
                    null
                }
                if (quickAccessIcon != null) {
                    quickAccessIcon
                } else {
                    val finalIcon = overlayBitmaps(context, "icons/waypoint.png", iconPath)
                    if (finalIcon != null) {
                        // Only composites that succeeded are written, so a failed overlay is
                        // retried on the next call.
                        saveIcon(iconPath, finalIcon)
                    }
                    finalIcon
                }
            }
        }
        return withContext(Dispatchers.Main) { result.await() }
    }

    /**
     * Creates the cache directory when it is missing. If that fails, the error is logged and
     * nothing is saved.
     */
    private fun saveIcon(iconPath: String, finalIcon: Bitmap) {
        val cacheDir = WaypointIconCache.dir
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdir()) {
                Logger2.logError("w0", "Cannot create a directory!")
                return
            } else cacheDir.mkdirs()
        }
        val quickAccessiconCacheFile = File(cacheDir, iconPath.replace("/", "-"))
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output. Write errors
            // are logged and not thrown.
            FileOutputStream(quickAccessiconCacheFile.toString()).use { fos ->
                finalIcon.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
            }
        } catch (e: Exception) {
            Logger2.logThrowable(e)
        }
    }
}
