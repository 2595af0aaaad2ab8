// Stand-in for sheetselection (com.minibugdev.sheetselection, JitPack only, not served): the selection bottom sheet.
package com.minibugdev.sheetselection

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet listing the items of its arguments (title, items, selected position, dragged indicator, search
 * field, "not found" text, theme; keys [ARGS_TITLE] ...). A tap on an item passes the item and its position to
 * [onItemClickListener] and closes the sheet.
 */
class SheetSelection : BottomSheetDialogFragment() {

    var onItemClickListener: ((SheetSelectionItem, Int) -> Unit)? = null

    private val items: List<SheetSelectionItem>
        get() = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= 33) args.getParcelableArrayList(ARGS_ITEMS, SheetSelectionItem::class.java)
            else @Suppress("DEPRECATION") args.getParcelableArrayList(ARGS_ITEMS)
        } ?: emptyList()

    private val adapter by lazy {
        SheetSelectionAdapter(items, arguments?.getInt(ARGS_SELECTED_POSITION, NO_SELECT) ?: NO_SELECT) { item, position ->
            onItemClickListener?.invoke(item, position)
            dismiss()
        }
    }

    override fun getTheme(): Int {
        val theme = arguments?.getInt(ARGS_THEME, 0) ?: 0
        return if (theme != 0) theme else super.getTheme()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = arguments ?: Bundle()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(context, 8f), 0, dp(context, 8f))
        }
        if (args.getBoolean(ARGS_SHOW_DRAGGED_INDICATOR, false)) {
            root.addView(View(context).apply {
                background = GradientDrawable().apply {
                    cornerRadius = dp(context, 2f).toFloat()
                    setColor(0x33000000)
                }
            }, LinearLayout.LayoutParams(dp(context, 32f), dp(context, 4f)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = dp(context, 8f)
            })
        }
        val title = args.getString(ARGS_TITLE)
        if (!title.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setTypeface(typeface, Typeface.BOLD)
                setPadding(dp(context, 20f), dp(context, 12f), dp(context, 20f), dp(context, 12f))
            })
        }
        val notFound = TextView(context).apply {
            text = args.getString(ARGS_SEARCH_NOT_FOUND_TEXT) ?: "Search not found."
            gravity = Gravity.CENTER
            setPadding(dp(context, 20f), dp(context, 24f), dp(context, 20f), dp(context, 24f))
            visibility = View.GONE
        }
        if (args.getBoolean(ARGS_SEARCH_ENABLED, false)) {
            root.addView(EditText(context).apply {
                setSingleLine()
                hint = context.getString(android.R.string.search_go)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        adapter.search(s?.toString())
                        notFound.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                    }
                })
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = dp(context, 16f)
                marginEnd = dp(context, 16f)
            })
        }
        root.addView(notFound, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SheetSelection.adapter
        }
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val selected = args.getInt(ARGS_SELECTED_POSITION, NO_SELECT)
        if (selected in items.indices) list.scrollToPosition(selected)
        return root
    }

    companion object {
        const val ARGS_THEME = "SheetSelection:ARGS_THEME"
        const val ARGS_TITLE = "SheetSelection:ARGS_TITLE"
        const val ARGS_ITEMS = "SheetSelection:ARGS_ITEMS"
        const val ARGS_SELECTED_POSITION = "SheetSelection:ARGS_SELECTED_POSITION"
        const val ARGS_SHOW_DRAGGED_INDICATOR = "SheetSelection:ARGS_SHOW_DRAGGED_INDICATOR"
        const val ARGS_SEARCH_ENABLED = "SheetSelection:ARGS_SEARCH_ENABLED"
        const val ARGS_SEARCH_NOT_FOUND_TEXT = "SheetSelection:ARGS_SEARCH_NOT_FOUND_TEXT"
        const val NO_SELECT = -1

        private fun dp(context: Context, value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
    }
}
