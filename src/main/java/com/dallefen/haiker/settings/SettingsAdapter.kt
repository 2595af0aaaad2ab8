/*
 * Shows a list of setting items in a RecyclerView, with one row layout per kind of setting.
 * getItemViewType maps each item's class to a view type constant, and onCreateViewHolder inflates
 * and binds the layout for that constant. onBindViewHolder then casts the holder back according to
 * the item's class, so the three when blocks must list the same kinds. List updates go through
 * SettingsDiffCallback, which matches rows by key and then compares their contents. Click handlers
 * are attached at bind time and call the item's own lambdas.
 */
package com.dallefen.haiker.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.dallefen.haiker.R

import ui.bindings.CheckItemBinding2
import ui.bindings.ImageItemBinding
import ui.bindings.LinearTwoTextAltBinding
import ui.bindings.LinearTwoTextBinding
import ui.bindings.TwoTextBinding

class SettingsAdapter : ListAdapter<SettingItem, RecyclerView.ViewHolder>(SettingsDiffCallback()) {

    companion object {
        /**
         * The values only need to be distinct; each one links an item class in getItemViewType to
         * a layout in onCreateViewHolder.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_BOOLEAN = 1
        private const val VIEW_TYPE_SELECTION = 2
        private const val VIEW_TYPE_CUSTOM = 3
        private const val VIEW_TYPE_TEXT = 4
    }

    override fun getItemViewType(position: Int): Int {
        // SelectionSetting is matched with a star projection because its type argument is erased
        // at runtime.
        return when (getItem(position)) {
            is HeaderSetting -> VIEW_TYPE_HEADER
            is BooleanSetting -> VIEW_TYPE_BOOLEAN
            is SelectionSetting<*> -> VIEW_TYPE_SELECTION
            is CustomSetting -> VIEW_TYPE_CUSTOM
            is TextSetting -> VIEW_TYPE_TEXT
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each layout is inflated with the parent for its layout params but is not attached,
        // because RecyclerView adds the row itself.
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                HeaderViewHolder(TwoTextBinding.bind(
                    inflater.inflate(R.layout.small_two_text_header, parent, false)
                ))
            }
            VIEW_TYPE_BOOLEAN -> {
                BooleanViewHolder(CheckItemBinding2.bind(
                    inflater.inflate(R.layout.small_left_check, parent, false)
                ))
            }
            VIEW_TYPE_SELECTION -> {
                SelectionViewHolder(LinearTwoTextBinding.bind(
                    inflater.inflate(R.layout.small_two_text_vert_line, parent, false)
                ))
            }
            VIEW_TYPE_CUSTOM -> {
                CustomViewHolder(ImageItemBinding.bind(
                    inflater.inflate(R.layout.small_image_item, parent, false)
                ))
            }
            VIEW_TYPE_TEXT -> {
                TextViewHolder(LinearTwoTextAltBinding.bind(
                    inflater.inflate(R.layout.small_two_text_vert_bottomline, parent, false)
                ))
            }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    /**
     * Each cast holds because RecyclerView created the holder for the view type that
     * getItemViewType returned for this same position.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is HeaderSetting -> (holder as HeaderViewHolder).bind(item)
            is BooleanSetting -> (holder as BooleanViewHolder).bind(item)
            is SelectionSetting<*> -> (holder as SelectionViewHolder).bind(item)
            is CustomSetting -> (holder as CustomViewHolder).bind(item)
            is TextSetting -> (holder as TextViewHolder).bind(item)
        }
    }

    class HeaderViewHolder(
        private val binding: TwoTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: HeaderSetting) {
            binding.twoText2Text.text = item.title
        }
    }

    class BooleanViewHolder(
        private val binding: CheckItemBinding2
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: BooleanSetting) {
            // The item title is written to twoTextSubTitle and the subtitle to twoTextTitle.
            binding.twoTextSubTitle.text = item.title
            binding.twoTextTitle.apply {
                // Both branches set visibility because a recycled holder may still carry the
                // previous item's state; a null subtitle uses GONE, so no empty line is left.
                if (item.subtitle != null) {
                    visibility = View.VISIBLE
                    text = item.subtitle
                } else {
                    visibility = View.GONE
                }
            }
            // Toggles are not written back into the item, so a later rebind shows defaultValue
            // again unless the list is resubmitted with a new item.
            binding.checkBox.isChecked = item.defaultValue
            // The whole row is the click target: it flips the box first and then passes on the new
            // state, so an unchecked box becomes checked and onChange gets true.
            itemView.setOnClickListener {
                binding.checkBox.isChecked = !binding.checkBox.isChecked
                item.onChange?.invoke(binding.checkBox.isChecked)
            }
        }
    }

    class SelectionViewHolder(
        private val binding: LinearTwoTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        @Suppress("UNCHECKED_CAST")
        fun <T> bind(item: SelectionSetting<T>) {
            binding.linearText1.text = item.title
            // A null defaultValue, which is possible when T is nullable, shows empty text instead
            // of calling getDisplayText.
            if (item.defaultValue != null) {
                binding.linearText2.text = item.getDisplayText(item.defaultValue)
            } else {
                binding.linearText2.text = ""
            }

            // A tap prefers onClick over onChange, and either one receives defaultValue rather
            // than an entry from options. Nothing runs when defaultValue is null or neither lambda
            // is set.
            itemView.setOnClickListener {
                if (item.onClick != null && item.defaultValue != null) {
                    item.onClick.invoke(item.defaultValue)
                } else if (item.onChange != null && item.defaultValue != null) {
                    item.onChange.invoke(item.defaultValue)
                }
            }
        }
    }

    class CustomViewHolder(
        private val binding: ImageItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CustomSetting) {
            binding.twoTextSubTitle.text = item.title
            binding.twoTextTitle.apply {
                if (item.subtitle != null) {
                    visibility = View.VISIBLE
                    text = item.subtitle
                } else {
                    visibility = View.GONE
                }
            }
            // The icon follows the same hide-when-null rule as the subtitle, so a recycled row
            // does not keep an earlier item's bitmap.
            binding.pathImage.apply {
                if (item.icon != null) {
                    visibility = View.VISIBLE
                    setImageBitmap(item.icon)
                } else {
                    visibility = View.GONE
                }
            }
            // onClick is a required constructor value, so every custom row responds to taps.
            itemView.setOnClickListener {
                item.onClick()
            }
        }
    }

    class TextViewHolder(
        private val binding: LinearTwoTextAltBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: TextSetting) {
            binding.linearText1.text = item.title
            // Unlike selection rows, this has no null check on defaultValue, and this holder never
            // sets a click listener.
            binding.linearText2.text = item.getDisplayText(item.defaultValue)
        }
    }

    class SettingsDiffCallback : DiffUtil.ItemCallback<SettingItem>() {
        /**
         * Rows are matched by key alone, so two items with the same key count as the same row.
         */
        override fun areItemsTheSame(oldItem: SettingItem, newItem: SettingItem): Boolean {
            return oldItem.key == newItem.key
        }

        override fun areContentsTheSame(oldItem: SettingItem, newItem: SettingItem): Boolean {
            return when {
                // Selection and boolean rows compare only defaultValue. For example, a
                // BooleanSetting whose value goes from false to true is rebound, while one that
                // only changes its title is not. Other kinds fall back to equals.
                oldItem is SelectionSetting<*> && newItem is SelectionSetting<*> ->
                    oldItem.defaultValue == newItem.defaultValue
                oldItem is BooleanSetting && newItem is BooleanSetting ->
                    oldItem.defaultValue == newItem.defaultValue
                else -> oldItem == newItem
            }
        }
    }
}
