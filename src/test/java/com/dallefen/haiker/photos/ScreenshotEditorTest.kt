/*
 * Drives ScreenshotActivity directly through Robolectric and passes the path of a PNG in its
 * "image" extra. The main test writes a white 300×200 picture and draws one stroke from synthetic
 * touch events. It then checks the colour, the width and the swatch and circle indicators, steps
 * through the toolbar buttons and waits for the share chooser. stroke() turns a list of points
 * into DOWN, MOVE and UP events, and waitForStartedActivity polls the activity's shadow until the
 * chooser intent has been started.
 */
package com.dallefen.haiker.photos

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.dallefen.draw.ScreenshotActivity
import com.dallefen.draw.widget.DrawView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The map screenshot editor as the map screen opens it (an "image" file): a stroke drawn with the
 * chosen colour and width, undone and redone, then the picture saved and shared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenshotEditorTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds the activity and takes it through setup() with the given path in the "image" extra; a
     * null path puts a null extra, and withoutAnImageTheEditorCloses expects the activity to be
     * finishing then.
     */
    private fun open(imagePath: String?) = Robolectric.buildActivity(
        ScreenshotActivity::class.java,
        Intent(context, ScreenshotActivity::class.java).putExtra("image", imagePath)
    ).setup().get()

    @Test
    fun drawsUndoesRedoesAndShares() {
        val image = File(context.cacheDir, "map.png")
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            .compress(Bitmap.CompressFormat.PNG, 100, image.outputStream())
        val editor = open(image.path)
        val b = editor.binding

        // Pen: the first swatch (code 7, red), width 20 from the stroke width bar.
        b.colorPalette.blackColor.performClick()
        // The progress value becomes the stroke width: 20 shows up below as the PaintOptions width
        // 20f and as a circleView radius of 20f.
        b.strokeWidthSeekBar.progress = 20
        b.drawView.stroke(10f to 10f, 120f to 80f)

        // The expected colour is read from the app's colour resource through ResourcesCompat, so
        // the assertion follows the resource rather than a literal ARGB value.
        val red = ResourcesCompat.getColor(context.resources, 2131099715, null)
        // paths maps each drawn path to its paint; exactly one entry means the touch sequence
        // produced a single stroke.
        assertEquals(listOf(DrawView.PaintOptions(red, 20f)), b.drawView.paths.values.toList())
        assertEquals(20f, b.circleView.radius)
        // The chosen swatch is marked by scaling it to 1.5.
        assertEquals(1.5f, b.colorPalette.blackColor.scaleX)

        b.editorButton.performClick() // colour panel
        assertEquals(View.VISIBLE, b.colorPalette.root.visibility)
        b.ellipseButton.performClick() // undo
        // Only one stroke was drawn, so undo leaves no path and redo brings that single path back.
        assertEquals(0, b.drawView.paths.size)
        b.rectangleButton.performClick() // redo
        assertEquals(1, b.drawView.paths.size)

        // Share: the picture goes to a PNG in the cache, handed out through the FileProvider.
        b.drawerButton.performClick()
        // The share button leads to a chooser; the ACTION_SEND intent is nested in its
        // EXTRA_INTENT and carries the picture's URI as EXTRA_STREAM.
        val chooser = waitForStartedActivity(editor)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("app.tracklia.provider", uri.authority)
        // The cache dir must hold a new non-empty PNG besides the input map.png, and the progress
        // layout must be hidden again.
        assertTrue(context.cacheDir.listFiles()!!.any { it.name.endsWith(".png") && it != image && it.length() > 0 })
        assertEquals(View.GONE, b.progressLayout.visibility)

        b.cropButton.performClick() // clear
        assertEquals(0, b.drawView.paths.size)
        b.shareButton.performClick() // exit
        assertTrue(editor.isFinishing)
    }

    @Test
    fun withoutAnImageTheEditorCloses() {
        assertTrue(open(null).isFinishing)
    }

    /**
     * Sends DOWN at the first point, UP at the last and MOVE at each point between, at event times
     * t+i. When exactly two points are given, a MOVE at their midpoint is inserted after DOWN, so
     * a stroke from (10,10) to (120,80) also passes through (65,45).
     */
    private fun DrawView.stroke(vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0))
            if (i == 0 && points.size == 2) {
                dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, (x + points[1].first) / 2, (y + points[1].second) / 2, 0))
            }
        }
    }

    /**
     * Idles the main looper and polls nextStartedActivity every 10 ms; Robolectric removes the
     * intent from the shadow's queue when it returns it, so each started activity is returned only
     * once. Throws after 10 000 ms if nothing was started.
     */
    private fun waitForStartedActivity(activity: Activity): Intent {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing started")
    }
}
