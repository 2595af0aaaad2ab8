package extensions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.Locale

/**
 * View helpers shared by the screens: visibility, text, tint. The same helpers stand in
 * [ViewUtils] for callers that pass the view as first argument.
 */

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() = show()

fun View.gone() = hide()

fun View.showView() = show()

fun View.hideView() = hide()

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setShown(shown: Boolean) = setVisible(shown)

fun View.toggleVisibility(visible: Boolean) = setVisible(visible)

fun TextView.showText(text: CharSequence?) {
    this.text = text
}

/** Renders the simple HTML markup (bold, links, line breaks) a description may hold. */
fun TextView.setFormattedText(text: String) {
    this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
}

/** Tints the image with the color resource [colorRes]. */
fun ImageView.setTint(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
}

fun EditText.textValue(): String = text.toString()

/** The typed number; a decimal comma is read as a dot; an empty field is unknown (NaN). */
fun EditText.doubleValue(): Double = textValue().trim().replace(",", ".").let { if (it.isEmpty()) Double.NaN else it.toDouble() }

fun getDrawableCompat(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

fun RecyclerView.ViewHolder.getContext(): Context = itemView.context

fun contextOf(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

/** Shows [title] in the host activity's action bar, when it has one, as the activity's title. */
fun Fragment.maybeAddMenuHost(title: String) {
    (activity as? AppCompatActivity)?.title = title
}

fun File.removeFile(): Boolean = delete()

object ViewUtils {
    @JvmStatic
    fun show(view: View) = view.show()

    @JvmStatic
    fun hide(view: View) = view.hide()

    @JvmStatic
    fun visible(view: View) = view.show()

    @JvmStatic
    fun gone(view: View) = view.hide()

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun setShown(view: View, shown: Boolean) = view.setVisible(shown)

    @JvmStatic
    fun visibleOrGone(view: View, visible: Boolean) = view.setVisible(visible)

    /** VISIBLE when [visible], else INVISIBLE (keeps its place in the layout). */
    @JvmStatic
    fun visibleOrInvisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @JvmStatic
    fun applyText(view: TextView, text: CharSequence?) = view.showText(text)

    @JvmStatic
    fun setTint(view: ImageView, @ColorRes colorRes: Int) = view.setTint(colorRes)

    /** Tints every image directly inside [group]. */
    @JvmStatic
    fun setTintRes(group: ViewGroup, @ColorRes colorRes: Int) {
        for (i in 0 until group.childCount) {
            (group.getChildAt(i) as? ImageView)?.setTint(colorRes)
        }
    }

    /** First letter upper case in the default locale, e.g. "deutsch" -> "Deutsch". */
    @JvmStatic
    fun capitalize(text: String): String =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}
