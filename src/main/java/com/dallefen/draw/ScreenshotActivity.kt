/*
 * Shows an image file named in the launching intent inside a DrawView so the user can mark it up
 * and share it. onCreate binds the layout by hand, loads the bitmap and closes the screen at once
 * if nothing can be decoded. It then gives each control a ScreenshotClickListener and the
 * stroke-width bar a StrokeWidthListener. shareScreenshot saves the DrawView's current bitmap as a
 * PNG in the cache directory and opens a share chooser, and onDestroy empties that directory.
 */
package com.dallefen.draw

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import com.dallefen.draw.widget.CircleView
import com.dallefen.draw.widget.DrawView
import androidx.viewbinding.ViewBindings

import databinding.ColorPaletteBinding
import databinding.ScreenshotBinding

import androidx.appcompat.app.AppCompatActivity
import com.dallefen.haiker.R

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import extensions.removeFile

class ScreenshotActivity : AppCompatActivity() {
	
	/**
	 * Set in onCreate, so resetImageScales or shareScreenshot called before onCreate would throw
	 * UninitializedPropertyAccessException.
	 */
	lateinit var binding: ScreenshotBinding
	
	public override fun onCreate(savedInstanceState: Bundle?) {
		
		super.onCreate(savedInstanceState)
		
		// Returns Nothing so it can stand on the right of ?: and keep each binding non-null; the
		// message carries the resource name of the absent ID.
		fun missingView(parent: View, id: Int): Nothing =
			throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))
		
		// Inflate the layout and bind every required view, failing on the first one that is missing
		val root: View = layoutInflater.inflate(2131492892, null, false)
		val circleView: CircleView = ViewBindings.findChildViewById<CircleView>(root, 2131296418) ?: missingView(root, 2131296418)
		val secondCircleView: CircleView = ViewBindings.findChildViewById<CircleView>(root, 2131296419) ?: missingView(root, 2131296419)
		val paletteRoot: View = ViewBindings.findChildViewById<View>(root, 2131296521) ?: missingView(root, 2131296521)
		// The seven swatches are searched under paletteRoot, not root.
		val blackColor: ImageView = ViewBindings.findChildViewById<ImageView>(paletteRoot, 2131296636) ?: missingView(paletteRoot, 2131296636)
		val greenColor: ImageView = ViewBindings.findChildViewById<ImageView>(paletteRoot, 2131296637) ?: missingView(paletteRoot, 2131296637)
		val magentaColor: ImageView = ViewBindings.findChildViewById<ImageView>(paletteRoot, 2131296638) ?: missingView(paletteRoot, 2131296638)
		val redColor: ImageView = ViewBindings.findChildViewById<ImageView>(paletteRoot, 2131296639) ?: missingView(paletteRoot, 2131296639)
		val orangeColor: ImageView = ViewBindings.findChildViewById<ImageView>(paletteRoot, 2131296640) ?: missingView(paletteRoot, 2131296640)
		val whiteColor: ImageView = ViewBindings.findChildViewById<ImageView>(paletteRoot, 2131296641) ?: missingView(paletteRoot, 2131296641)
		val blueColor: ImageView = ViewBindings.findChildViewById<ImageView>(paletteRoot, 2131296642) ?: missingView(paletteRoot, 2131296642)
		val colorPalette = ColorPaletteBinding(paletteRoot as LinearLayout, blackColor, greenColor, magentaColor,
			redColor, orangeColor, whiteColor, blueColor)
		val contentLayout: ConstraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(root, 2131296522) ?: missingView(root, 2131296522)
		val drawView: DrawView = ViewBindings.findChildViewById<DrawView>(root, 2131296523) ?: missingView(root, 2131296523)
		val shareButton: ImageButton = ViewBindings.findChildViewById<ImageButton>(root, 2131296635) ?: missingView(root, 2131296635)
		val editorButton: ImageView = ViewBindings.findChildViewById<ImageView>(root, 2131296643) ?: missingView(root, 2131296643)
		val cropButton: ImageView = ViewBindings.findChildViewById<ImageView>(root, 2131296644) ?: missingView(root, 2131296644)
		val lockCropButton: ImageView = ViewBindings.findChildViewById<ImageView>(root, 2131296645) ?: missingView(root, 2131296645)
		val rectangleButton: ImageView = ViewBindings.findChildViewById<ImageView>(root, 2131296646) ?: missingView(root, 2131296646)
		val ellipseButton: ImageView = ViewBindings.findChildViewById<ImageView>(root, 2131296647) ?: missingView(root, 2131296647)
		val disableCropButton: ImageView = ViewBindings.findChildViewById<ImageView>(root, 2131296648) ?: missingView(root, 2131296648)
		val drawerButton: ImageButton = ViewBindings.findChildViewById<ImageButton>(root, 2131296649) ?: missingView(root, 2131296649)
		val progressLayout: FrameLayout = ViewBindings.findChildViewById<FrameLayout>(root, 2131296922) ?: missingView(root, 2131296922)
		val seekBar: SeekBar = ViewBindings.findChildViewById<SeekBar>(root, 2131296998) ?: missingView(root, 2131296998)
		val strokeWidthSeekBar: SeekBar = ViewBindings.findChildViewById<SeekBar>(root, 2131296999) ?: missingView(root, 2131296999)
		// Looked up only to require that the view is present; the result is discarded.
		ViewBindings.findChildViewById<RelativeLayout>(root, 2131297112) ?: missingView(root, 2131297112)
		
		// Throws ClassCastException if the inflated root is not a ConstraintLayout.
		val rootLayout = root as ConstraintLayout
		binding = ScreenshotBinding(rootLayout, circleView, secondCircleView, colorPalette, contentLayout, drawView,
			shareButton, editorButton, cropButton, lockCropButton, rectangleButton, ellipseButton,
			disableCropButton, drawerButton, progressLayout, seekBar, strokeWidthSeekBar)
		
		setContentView(rootLayout)
		
		supportActionBar?.hide()
		
		// A missing extras bundle or "image" key leaves imagePath null, and the screen then
		// finishes below.
		val imagePath: String? = intent.extras?.getString("image")
		val screenshot: Bitmap? = imagePath?.let { file ->
			try {
				val bitmapOptions: BitmapFactory.Options = BitmapFactory.Options().apply {
					inPreferredConfig = Bitmap.Config.ARGB_8888
				}
				// decodeFile returns null for an unreadable or undecodable file, while any thrown
				// exception is caught and also yields null, so both paths reach finish().
				BitmapFactory.decodeFile(file, bitmapOptions)
			} catch (ex: Exception) {
				ex.printStackTrace()
				null
			}
		}
		if (screenshot != null) {
			
			binding.drawView.setImageBitmap(screenshot)
		} else {
			// The return stops listener setup, so no control is wired on a screen that is closing.
			finish()
			return
		}
		
		// Each ScreenshotClickListener gets this activity and an integer code; codes 0 through 14
		// are each used exactly once across these fifteen controls.
		binding.shareButton.setOnClickListener(ScreenshotClickListener(this, 1))
		binding.drawerButton.setOnClickListener(ScreenshotClickListener(this, 0))
		binding.circleView.setCircleRadius(100.0f)
		binding.cropButton.setOnClickListener(ScreenshotClickListener(this, 14))
		binding.disableCropButton.setOnClickListener(ScreenshotClickListener(this, 2))
		binding.lockCropButton.setOnClickListener(ScreenshotClickListener(this, 3))
		binding.editorButton.setOnClickListener(ScreenshotClickListener(this, 4))
		binding.ellipseButton.setOnClickListener(ScreenshotClickListener(this, 5))
		binding.rectangleButton.setOnClickListener(ScreenshotClickListener(this, 6))
		binding.colorPalette.blackColor.setOnClickListener(ScreenshotClickListener(this, 7))
		binding.colorPalette.whiteColor.setOnClickListener(ScreenshotClickListener(this, 8))
		binding.colorPalette.blueColor.setOnClickListener(ScreenshotClickListener(this, 9))
		binding.colorPalette.redColor.setOnClickListener(ScreenshotClickListener(this, 10))
		binding.colorPalette.greenColor.setOnClickListener(ScreenshotClickListener(this, 11))
		binding.colorPalette.orangeColor.setOnClickListener(ScreenshotClickListener(this, 12))
		binding.colorPalette.magentaColor.setOnClickListener(ScreenshotClickListener(this, 13))
		binding.strokeWidthSeekBar.setOnSeekBarChangeListener(StrokeWidthListener(this))
	}
	
	override fun onDestroy() {
		super.onDestroy()
		
		try {
			val imageCache: File = cacheDir
			// list() returns null if cacheDir cannot be read; the !! then throws and the catch
			// logs it. Because the try wraps the whole loop, the first failing entry also stops
			// the rest from being removed.
			for (f in imageCache.list()!!) {
				File(imageCache, f).removeFile()
			}
		} catch (ex: Exception) {
			ex.printStackTrace()
		}
	}
	
	/**
	 * Resets all seven swatches to normal size before enlarging the chosen view, so the order
	 * matters: scaling first would be undone by the reset. If selectedView is a swatch, it ends at
	 * 1.5 and all others at 1.0.
	 */
	fun resetImageScales(selectedView: ImageView) {
		
		binding.colorPalette.blackColor.scaleX = 1.0f
		binding.colorPalette.blackColor.scaleY = 1.0f
		binding.colorPalette.whiteColor.scaleX = 1.0f
		binding.colorPalette.whiteColor.scaleY = 1.0f
		binding.colorPalette.blueColor.scaleX = 1.0f
		binding.colorPalette.blueColor.scaleY = 1.0f
		binding.colorPalette.redColor.scaleX = 1.0f
		binding.colorPalette.redColor.scaleY = 1.0f
		binding.colorPalette.greenColor.scaleX = 1.0f
		binding.colorPalette.greenColor.scaleY = 1.0f
		binding.colorPalette.orangeColor.scaleX = 1.0f
		binding.colorPalette.orangeColor.scaleY = 1.0f
		binding.colorPalette.magentaColor.scaleX = 1.0f
		binding.colorPalette.magentaColor.scaleY = 1.0f
		
		selectedView.scaleX = 1.5f
		selectedView.scaleY = 1.5f
	}
	
	/**
	 * The file work runs on the caller's dispatcher, and only the chooser and UI updates are
	 * switched to Main.
	 */
	suspend fun shareScreenshot() {
		
		val bitmap: Bitmap = binding.drawView.bitmap
		// The name is the current millis plus a random part and ".png". createTempFile sits
		// outside the try, so its IOException reaches the caller and progressLayout is not hidden.
		val tempFile: File = File.createTempFile(System.currentTimeMillis().toString(), ".png", cacheDir)
		val outFile: File? = try {
			// PNG is lossless, so the quality value 75 has no effect on the output.
			FileOutputStream(tempFile).use { out ->
				bitmap.compress(Bitmap.CompressFormat.PNG, 75, out)
			}
			tempFile
		} catch (ex: Exception) {
			ex.printStackTrace()
			null
		}
		withContext(Dispatchers.Main) {
			try {
				// A failed write leaves outFile null; the !! then throws inside this try, so the
				// user sees the failure toast.
				val sharedFile: File = outFile!!
				val shareIntent = Intent(Intent.ACTION_SEND)
				shareIntent.type = "image/png"
				// getUriForFile throws if the authority or cache path is not configured for the
				// FileProvider, which also leads to the toast.
				shareIntent.putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(this@ScreenshotActivity,
						"app.tracklia.provider", sharedFile))
				this@ScreenshotActivity.startActivity(Intent.createChooser(shareIntent, this@ScreenshotActivity.getString(R.string.sharing)))
			} catch (ex: Exception) {
				ex.printStackTrace()
				Toast.makeText(this@ScreenshotActivity, R.string.failed_to_share, Toast.LENGTH_LONG).show()
			}
			// Runs after either branch, so the progress overlay is hidden whether sharing
			// succeeded or failed.
			binding.progressLayout.visibility = View.GONE
		}
	}
	
	companion object {
		
		const val INITIAL_STATE: Int = 0
		
		@JvmStatic
		fun slideToolbar(toolbar: View, isVisible: Boolean) {
			if (isVisible) {
				toolbar.animate().translationY(0.dpToPx())
			} else {
				toolbar.animate().translationY(56.dpToPx())
			}
		}
		
		/**
		 * Both this and Int.dpToPx compile to a static dpToPx(int), so the JVM name is changed to
		 * avoid a signature clash.
		 */
		@JvmStatic
		@JvmName("dpToPxOf")
		fun dpToPx(dp: Int): Float = dp.dpToPx()

		@JvmStatic
		fun Int.dpToPx(): Float {
			return this * Resources.getSystem().displayMetrics.density
		}
	}
}
