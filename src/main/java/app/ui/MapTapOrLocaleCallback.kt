package app.ui

import android.view.View
import android.widget.Toast
import com.dallefen.haiker.R

/**
 * Tap on a cell of [IconAdapter]: a usable icon's path goes to the adapter's onIconSelected; a
 * locked one ([allowed] false: a pro icon while pro is off) only says that it is a pro feature.
 */
class MapTapOrLocaleCallback(
    private val allowed: Boolean,
    private val adapter: IconAdapter,
    private val icon: String,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (allowed) {
            adapter.onIconSelected.invoke(icon)
        } else {
            Toast.makeText(adapter.context, R.string.pro_feature_show_pro_dialog, Toast.LENGTH_SHORT).show()
        }
    }
}
