// Stand-in for material-popup-menu (com.github.zawadz88.materialpopupmenu, JitPack only, not served): the popup.
package com.github.zawadz88.materialpopupmenu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * A popup window listing the sections (an optional title, then the items, a divider between sections); each row
 * shows the item's icon and label, and a tap runs the item's callback and closes the popup unless the item says
 * otherwise.
 */
class MaterialPopupMenu internal constructor(
    private val style: Int,
    private val dropdownGravity: Int,
    private val sections: List<PopupMenuSection>,
    private val fixedContentWidthInPx: Int,
    private val dropDownVerticalOffset: Int?,
    private val dropDownHorizontalOffset: Int?
) {
    private var popupWindow: PopupWindow? = null
    private var dismissListener: (() -> Unit)? = null

    fun show(context: Context, anchor: View) {
        // A style of 0 keeps the caller's theme here, where the library falls back to its default
        // popup menu style.
        val themed = if (style != 0) ContextThemeWrapper(context, style) else context
        val content = buildContent(themed)
        val window = PopupWindow(themed)
        window.contentView = content
        window.isFocusable = true
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(ColorDrawable(themeColor(themed, android.R.attr.colorBackground, Color.WHITE)))
        window.elevation = dp(themed, 8f).toFloat()
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        window.width = if (fixedContentWidthInPx > 0) fixedContentWidthInPx
        else content.measuredWidth.coerceAtLeast(dp(themed, 112f)).coerceAtMost(dp(themed, 320f))
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setOnDismissListener {
            popupWindow = null
            dismissListener?.invoke()
        }
        popupWindow = window
        window.showAsDropDown(anchor, dropDownHorizontalOffset ?: 0, dropDownVerticalOffset ?: 0, dropdownGravity)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    private fun buildContent(context: Context): View {
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(context, 8f), 0, dp(context, 8f))
        }
        val textColor = themeColor(context, android.R.attr.textColorPrimary, Color.BLACK)
        sections.forEachIndexed { index, section ->
            if (index > 0) {
                list.addView(View(context).apply {
                    setBackgroundColor(themeColor(context, android.R.attr.colorControlHighlight, Color.LTGRAY))
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1f)).apply {
                    topMargin = dp(context, 8f)
                    bottomMargin = dp(context, 8f)
                })
            }
            section.title?.let { title ->
                list.addView(TextView(context).apply {
                    text = title
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(textColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setPadding(dp(context, 16f), dp(context, 8f), dp(context, 16f), dp(context, 8f))
                })
            }
            section.items.forEach { item -> list.addView(itemRow(context, item, textColor)) }
        }
        return ScrollView(context).apply { addView(list) }
    }

    private fun itemRow(context: Context, item: PopupMenuItem, textColor: Int): View {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = dp(context, 48f)
            setPadding(dp(context, 16f), 0, dp(context, 16f), 0)
            isClickable = true
            val outValue = TypedValue()
            if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true) && outValue.resourceId != 0) {
                setBackgroundResource(outValue.resourceId)
            }
        }
        val icon: Drawable? = item.iconDrawable ?: if (item.icon != 0) ContextCompat.getDrawable(context, item.icon) else null
        if (icon != null) {
            val drawable = if (item.iconColor != 0) {
                DrawableCompat.wrap(icon.mutate()).also { DrawableCompat.setTintList(it, ColorStateList.valueOf(item.iconColor)) }
            } else icon
            row.addView(ImageView(context).apply { setImageDrawable(drawable) },
                LinearLayout.LayoutParams(dp(context, 24f), dp(context, 24f)).apply { marginEnd = dp(context, 16f) })
        }
        row.addView(TextView(context).apply {
            text = item.label ?: context.getString(item.labelRes)
            setTextColor(if (item.labelColor != 0) item.labelColor else textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            maxLines = 2
        })
        row.setOnClickListener {
            item.callback()
            if (item.dismissOnSelect) dismiss()
        }
        return row
    }

    internal class PopupMenuSection(val title: CharSequence?, val items: List<PopupMenuItem>)

    internal class PopupMenuItem(
        val label: CharSequence?,
        val labelRes: Int,
        val labelColor: Int,
        val icon: Int,
        val iconDrawable: Drawable?,
        val iconColor: Int,
        val callback: () -> Unit,
        val dismissOnSelect: Boolean
    )

    private companion object {
        fun dp(context: Context, value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

        fun themeColor(context: Context, attr: Int, fallback: Int): Int {
            val a = context.obtainStyledAttributes(intArrayOf(attr))
            return try {
                a.getColor(0, fallback)
            } finally {
                a.recycle()
            }
        }
    }
}
