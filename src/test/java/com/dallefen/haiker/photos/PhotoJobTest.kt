/*
 * Drives the photo flow under Robolectric with a real AppCompatActivity that hosts a small
 * fragment owning a PhotoSourcePicker. setUp registers PhotoManager in Koin and attaches that
 * fragment before each test. choose() opens the source sheet and clicks one of its items, and the
 * test then answers the launched intent through the activity's shadow. Picked or shot images reach
 * host.photos through the callback that choose() passes to showSourcePicker. Stored photos and
 * viewer changes are awaited with idleUntil, which idles the main looper and sleeps in real time
 * until a condition holds or ten seconds pass.
 */
package com.dallefen.haiker.photos

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dallefen.haiker.model.Photo
import com.dallefen.haiker.photo.PhotoSourcePicker
import com.dallefen.haiker.photo.PhotoViewerFragment
import com.dallefen.haiker.prepareHost
import com.dallefen.haiker.util.PhotoManager
import com.minibugdev.sheetselection.SheetSelection
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Photos of a figure as its dialog takes them: the source sheet, the gallery or the camera
 * answering through the activity results, the photos stored with their thumbnails, then the
 * viewer deleting one (its files go, the others stay).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoJobTest {

    /** The figure dialog's part: a fragment with the app's photo picker, as WaypointDialog holds it. */
    class PhotoHost : Fragment() {
        /**
         * Filled only by the callback that choose() hands to showSourcePicker, so its size is the
         * number of photos the picker has delivered.
         */
        val photos = ArrayList<Photo>()
        val picker by lazy { PhotoSourcePicker(this, PhotoManager(requireContext())) }
        override fun onAttach(context: android.content.Context) {
            super.onAttach(context)
            // Reading the lazy property builds the picker while the fragment attaches, inside
            // setUp's commitNow, rather than at its first use in choose() when the fragment is
            // already resumed.
            picker
        }
    }

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: AppCompatActivity
    private lateinit var host: PhotoHost

    @Before
    fun setUp() {
        prepareHost(context)
        // PhotoManager is a Koin single bound to the application context; tearDown stops Koin so
        // that the next test's startKoin starts from an empty context.
        startKoin { androidContext(context); modules(module { single { PhotoManager(androidContext()) } }) }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host = PhotoHost()
        // commitNow attaches the host synchronously, so host.picker and its requireContext() can
        // be used as soon as setUp returns.
        activity.supportFragmentManager.beginTransaction().add(host, "photos").commitNow()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun addFromGalleryThenDeleteInViewer() {
        // Three one-colour PNG files in the cache dir, each returned as a file URI.
        val picked = listOf(png("a.png", Color.RED), png("b.png", Color.BLUE), png("c.png", Color.GREEN))
        choose("GALLERY")
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The gallery answer carries all three URIs as ClipData: newRawUri holds the first one and
        // addItem appends the other two, which is the shape of a multi-select result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply {
            clipData = android.content.ClipData.newRawUri(null, picked[0]).apply { picked.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
        })
        // Waits for all three photos to be stored, then requires a non-empty image file and a
        // non-empty thumbnail file for each one.
        val photos = idleUntil { host.photos.size == 3 }.let { host.photos }
        photos.forEach { assertTrue(File(it.path).length() > 0 && File(it.thumbnailPath).length() > 0) }

        var left: List<Photo>? = null
        // Opens the viewer at index 0; the callback records the list that the viewer reports after
        // a delete, so left stays null until then.
        val viewer = PhotoViewerFragment.newInstance(photos, 0) { left = it.toList() }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, viewer).addToBackStack(null).commit()
        // commit() is asynchronous, so the test polls until the viewer is resumed before it reads
        // the counter.
        idleUntil { viewer.isResumed }
        assertEquals("1 / 3", viewer.binding.counterText.text.toString())

        viewer.binding.deleteButton.performClick()
        idleUntil { left != null }
        // Deleting at index 0 removes the first photo: of a, b and c, the viewer reports b and c,
        // in that order.
        assertEquals(photos.drop(1), left)
        // The viewer goes on with the next photo.
        idleUntil { viewer.binding.counterText.text.toString() == "1 / 2" }
        // The deleted photo's image and thumbnail are both gone, while the next photo keeps both
        // of its files.
        assertFalse(File(photos[0].path).exists() || File(photos[0].thumbnailPath).exists())
        assertTrue(File(photos[1].path).exists() && File(photos[1].thumbnailPath).exists())
    }

    @Test
    fun aCancelledShotSavesNothingATakenOneIsKept() {
        choose("CAMERA")
        val shot = shadowOf(activity).nextStartedActivityForResult
        // A cancelled camera result carries no data; one idle pass handles it, and the list must
        // stay empty.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, host.photos.size)

        choose("CAMERA")
        val again = shadowOf(activity).nextStartedActivityForResult
        // The camera writes its picture to the file behind the URI it was given.
        val target = again.intent.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // Writes a green PNG through the content resolver to the EXTRA_OUTPUT URI that the picker
        // put in the intent, so the RESULT_OK answer can carry null data.
        context.contentResolver.openOutputStream(target)!!.use { bitmap(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, null)
        idleUntil { host.photos.size == 1 }
        assertTrue(File(host.photos[0].path).exists())
    }

    /**
     * Opens the source sheet, idles so the SheetSelection fragment is committed, finds it by its
     * tag and calls its item listener with the item whose key matches, as a tap would. If no item
     * has that key, indexOfFirst gives -1 and items[-1] throws. dismissNow removes the sheet at
     * once, so a later choose() finds only its own sheet.
     */
    private fun choose(key: String) {
        host.picker.showSourcePicker { host.photos.addAll(it) }
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("SheetSelection:TAG") as SheetSelection
        val items = sheet.requireArguments().getParcelableArrayList<com.minibugdev.sheetselection.SheetSelectionItem>("SheetSelection:ARGS_ITEMS")!!
        val index = items.indexOfFirst { it.key == key }
        sheet.onItemClickListener!!.invoke(items[index], index)
        sheet.dismissNow()
    }

    /**
     * A 64×48 ARGB_8888 bitmap filled with a single colour; callers compress it as PNG at quality
     * 100.
     */
    private fun bitmap(color: Int) = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    private fun png(name: String, color: Int): Uri {
        val file = File(context.cacheDir, name)
        file.outputStream().use { bitmap(color).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Checks done() and, while it is false, idles the main looper and sleeps 10 ms of real time so
     * that work on other threads can progress. After 10 000 ms it throws AssertionError("timed
     * out").
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
