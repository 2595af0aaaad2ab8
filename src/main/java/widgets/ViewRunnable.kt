package widgets

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar

/** A step posted to a view's queue; kind 3 hides a loading progress bar once its work is done. */
class ViewRunnable(private val view: View, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == 3) (view as ContentLoadingProgressBar).hide()
    }
}
