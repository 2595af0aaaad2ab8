// Stand-in for PhotoView (com.github.chrisbanes.photoview, JitPack only, not served): the photo image view.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view for a photo page; the app calls no zoom member, so it shows the image as an ImageView does. */
open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
