package appbar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Shows title in the host's toolbar (id toolbar, 2131297108) as the activity's title, which the
 * other screens set too (a title set on the action bar itself would stay over theirs); tapping the
 * toolbar runs onClick.
 */
fun Fragment.setupToolbar(title: String, onClick: () -> Unit) {
    val activity = activity as? AppCompatActivity ?: return
    activity.title = title
    activity.findViewById<Toolbar>(2131297108)?.setOnClickListener { onClick() }
}
