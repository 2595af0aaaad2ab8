// Stand-in for sheetselection (com.minibugdev.sheetselection, JitPack only, not served): the rows and their search.
package com.minibugdev.sheetselection

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the items (filtered by [search]); the selected one is shown bold. A tap reports the item and its position in
 * the full list.
 */
class SheetSelectionAdapter(
    private val source: List<SheetSelectionItem>,
    private val selectedPosition: Int,
    private val onItemSelected: (SheetSelectionItem, Int) -> Unit
) : RecyclerView.Adapter<SheetSelectionAdapter.ViewHolder>() {

    private var items: List<SheetSelectionItem> = source

    /** Keeps the items whose text contains the keyword (ignoring case); a blank keyword shows all. */
    fun search(keyword: String?) {
        items = if (keyword.isNullOrBlank()) source else source.filter { it.value.contains(keyword.trim(), ignoreCase = true) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = dp(context, 52f)
            setPadding(dp(context, 20f), 0, dp(context, 20f), 0)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val outValue = TypedValue()
            if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true) && outValue.resourceId != 0) {
                setBackgroundResource(outValue.resourceId)
            }
        }
        val icon = ImageView(context)
        row.addView(icon, LinearLayout.LayoutParams(dp(context, 24f), dp(context, 24f)).apply { marginEnd = dp(context, 20f) })
        val text = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f) }
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return ViewHolder(row, icon, text)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val sourcePosition = source.indexOf(item)
        holder.text.text = item.value
        holder.text.setTypeface(null, if (sourcePosition == selectedPosition) Typeface.BOLD else Typeface.NORMAL)
        if (item.icon != null && item.icon != 0) {
            holder.icon.setImageResource(item.icon)
            holder.icon.visibility = android.view.View.VISIBLE
        } else {
            holder.icon.setImageDrawable(null)
            holder.icon.visibility = android.view.View.GONE
        }
        holder.itemView.setOnClickListener { onItemSelected(item, sourcePosition) }
    }

    class ViewHolder(view: LinearLayout, val icon: ImageView, val text: TextView) : RecyclerView.ViewHolder(view)

    private companion object {
        fun dp(context: Context, value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
    }
}
