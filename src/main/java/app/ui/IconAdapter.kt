/*
 * RecyclerView adapter for an icon picker grid. Each row loads a bitmap for its icon path,
 * highlights the icon equal to selectedIcon and shows a lock overlay when the icon needs the pro
 * version. Taps go to MapTapOrLocaleCallback, which gets the unlocked flag, the adapter and the
 * path. Rows index the icons list directly by position, so the list must not change without
 * notifying the adapter.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ui.bindings.InputRowBinding
import androidx.core.content.ContextCompat
import com.dallefen.haiker.R
import com.dallefen.haiker.util.WaypointIconUtils
import androidx.viewbinding.ViewBindings
import android.view.View
import extensions.ViewUtils

class IconAdapter(
    val context: Context,
    val selectedIcon: String,
    val isPro: Boolean,
    val icons: ArrayList<String>,
    val onIconSelected: CallbackDispatcher,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Creates the holder for an icon item
     *
     * @param parent   View
     * @param viewType Int
     * @return IconViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.icon, parent, false)
        var missingId = R.id.icon_list
        // Required child views are checked one at a time; missingId always holds the view being
        // looked for, so the exception names the first one that is absent.
        val iconList = ViewBindings.findChildViewById<View>(view, R.id.icon_list)
        if (iconList != null) {
            missingId = R.id.icon_check
            val iconCheck = ViewBindings.findChildViewById<View>(view, R.id.icon_check) as ImageView?
            if (iconCheck != null) {
                // The root frame, icon_list and icon_check fill leftView, middleView and rightView
                // in that order, which is how onBindViewHolder reads them back.
                return IconViewHolder(this, InputRowBinding(view as FrameLayout, iconList, iconCheck))
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Bind data to a view
     *
     * @param holder IconViewHolder
     * @param position Int
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val h = holder as IconViewHolder
        val binding = h.binding
        val adapter = h.adapter
        val image = icons[position]

        val iconBitmap: Bitmap? =
            when {
                // The "text" entry is not a file: its bitmap is drawn from the localized text
                // label.
                image == "text" -> {
                    val label = adapter.context.getString(R.string.text)
                    WaypointIconUtils.createLabelBitmap(adapter.context, label, false)
                }

                // Downloaded icons are not bundled assets
                image.startsWith("downloaded/") -> {
                    WaypointIconUtils.getWaypointIconBlocking(adapter.context, image, "")
                }

                else -> {
                    WaypointIconUtils.loadAssetBitmap(adapter.context, image)
                }
            }
        // An icon is unlocked for pro users or for paths under icons/basic. For a non-pro user
        // icons/basic/flag is free, while icons/other/flag, "text" and any downloaded/ icon are
        // locked.
        val locked = !(adapter.isPro || image.startsWith("icons/basic"))
        val list = binding.leftView as FrameLayout
        val icon = binding.rightView as ImageView
        // The listener is set on locked icons as well; it gets the unlocked flag instead of being
        // left off.
        list.setOnClickListener(MapTapOrLocaleCallback(!locked, adapter, image))
        // The selection is an exact string match against selectedIcon, which is fixed for the
        // adapter's lifetime.
        val color =
            if (image == adapter.selectedIcon) {
                R.color.colorPrimary
            } else {
                android.R.color.transparent
            }
        icon.setImageBitmap(iconBitmap)
        // The color resource is resolved with the row's context, and the background shows around
        // the bitmap as the selection highlight.
        icon.setBackgroundColor(ContextCompat.getColor((binding.leftView as FrameLayout).context, color))
        // middleView (icon_list) serves as the lock overlay and is visible only for locked icons.
        ViewUtils.setVisible(binding.middleView, locked)
    }

    /**
     * Icons count
     *
     * @return Int
     */
    override fun getItemCount() = icons.size
}
