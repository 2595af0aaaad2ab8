package com.dallefen.haiker.view

import android.content.Intent
import com.dallefen.draw.ScreenshotActivity
import extensions.ViewUtils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Hides the progress shown while the screenshot is saved, in every case. It then opens ScreenshotActivity with the cached
 * image path, or shows a snackbar when nothing is cached. cacheImage is a shared Ref, so the value
 * read is whatever has been stored in it by the time this runs.
 */
internal fun MapFragment.showScreenshot(cacheImage: Ref.ObjectRef<File?>) {
    ViewUtils.setVisible(binding.progress, false)

    // The let block ends in startActivity, which returns Unit, so the snackbar branch runs only
    // when element is null.
    cacheImage.element?.let {
      val intent = Intent(requireContext(), ScreenshotActivity::class.java)
      intent.putExtra("image", it.absolutePath)
      startActivity(intent)
    } ?: showSnackbarResource(2131886799)
  }
