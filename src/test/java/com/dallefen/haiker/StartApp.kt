package com.dallefen.haiker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README): the app under Robolectric as a user starts it. Robolectric creates
 * the Application (TestApp: the host's part, then App); the launcher
 * activity, or with -Dopen=FILE the activity that takes the file (-Daction sets the intent's
 * action), is created, started, resumed and shown, and the main looper runs until idle. Prints
 * the activity, its fragments and view tree (and a dialog shown over it) and writes the screen to
 * a PNG (-Dpng=FILE, default target/screen.png).
 *
 *     mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dopen=FILE] [-Daction=ACTION]
 */
@RunWith(StartApp.Runner::class)
@Config(application = TestApp::class, qualifiers = "w360dp-h640dp")
class StartApp {

    @Test
    fun start() {
        val activity = startApp(intentFromCommandLine())
        println("Activity: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { println("Fragment: ${it.javaClass.name}") }
        println(viewTree(activity.window.decorView))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("Dialog:\n" + viewTree(it.window!!.decorView)) }
        val png = File(System.getProperty("png") ?: "target/screen.png").absoluteFile
        writePng(activity.window.decorView, png)
        println("Screen: $png")
    }

    /** Robolectric's runner, drawing with its native graphics where this platform has them. */
    class Runner(klass: Class<*>) : RobolectricTestRunner(klass) {
        companion object {
            init {
                if (nativeGraphics) System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }
    }

    companion object {
        /** Robolectric's native graphics exist for x86-64 (Linux, Windows, macOS) and macOS on Arm. */
        val nativeGraphics: Boolean = System.getProperty("os.arch") in setOf("amd64", "x86_64") ||
            System.getProperty("os.name").startsWith("Mac")

        /** -Dopen=FILE: the file viewed, typed by its extension; -Daction: the intent's action. */
        fun intentFromCommandLine(): Intent? {
            val open = System.getProperty("open")?.takeIf { it.isNotEmpty() }
            val action = System.getProperty("action")?.takeIf { it.isNotEmpty() }
            if (open == null && action == null) return null
            val intent = Intent(action ?: Intent.ACTION_VIEW)
            if (open != null) {
                val file = File(open).absoluteFile
                val type = when (file.extension.lowercase()) {
                    "gpx" -> "application/gpx+xml"
                    "kml" -> "application/vnd.google-earth.kml+xml"
                    "kmz" -> "application/vnd.google-earth.kmz"
                    else -> "application/octet-stream"
                }
                intent.setDataAndType(Uri.fromFile(file), type)
                if (intent.action == Intent.ACTION_SEND) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            return intent.setPackage(RuntimeEnvironment.getApplication().packageName)
        }

        /**
         * Starts the activity the manifest gives [intent] (the launcher activity when null) as the
         * system would: created, started, resumed, shown; then idles the main looper.
         */
        fun startApp(intent: Intent? = null): Activity {
            val app = RuntimeEnvironment.getApplication()
            val launch = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("The manifest names no launcher activity")
            val name = app.packageManager.resolveActivity(launch, 0)?.activityInfo?.name
                ?: error("No activity of the manifest takes $launch")
            launch.setClassName(app, name)
            val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), launch).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return activity
        }

        fun viewTree(view: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
            out.append("  ".repeat(depth)).append(view.javaClass.name)
            if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.onSuccess { out.append(" #").append(it) }
            if (view.visibility != View.VISIBLE) out.append(if (view.visibility == View.GONE) " gone" else " invisible")
            out.append(" [${view.left},${view.top} ${view.width}x${view.height}]")
            if (view is TextView && !view.text.isNullOrEmpty()) out.append(" \"").append(view.text).append('"')
            out.append('\n')
            if (view is ViewGroup) for (i in 0 until view.childCount) viewTree(view.getChildAt(i), depth + 1, out)
            return out.toString()
        }

        /** The screen as drawn; without native graphics, the shown views' outlines and texts. */
        fun writePng(view: View, file: File) {
            file.parentFile?.mkdirs()
            if (nativeGraphics) {
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                return
            }
            val image = BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = Color.WHITE
            g.fillRect(0, 0, view.width, view.height)
            g.color = Color.DARK_GRAY
            fun draw(v: View, x: Int, y: Int) {
                if (v.visibility != View.VISIBLE) return
                g.drawRect(x, y, v.width - 1, v.height - 1)
                if (v is TextView && !v.text.isNullOrEmpty()) g.drawString(v.text.toString(), x + 4, y + 14)
                if (v is ViewGroup) for (i in 0 until v.childCount) v.getChildAt(i).let { draw(it, x + it.left - v.scrollX, y + it.top - v.scrollY) }
            }
            draw(view, 0, 0)
            ImageIO.write(image, "png", file)
        }
    }
}
