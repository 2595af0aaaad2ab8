/*
 * Shows photos in one of two layouts, fixed by the constructor. Kind 0 is a grid of PhotoItem and
 * LabelItem cells whose photo taps call a (Photo, Int) callback, and kind 1 is a strip of
 * ConsentLock and GalleryPhotoItem rows with a (Photo) callback. getItemViewType,
 * onCreateViewHolder and onBindViewHolder each branch on kind first and on item type second, so
 * the same view type number names different layouts in each kind. Items are held as Any and cast
 * to GridItem or StripItem, so a list that mixes the two families throws ClassCastException.
 */
package app.maps.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dallefen.haiker.model.Photo
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.dallefen.haiker.R
import ui.bindings.ButtonLayoutBinding
import ui.bindings.CheckRowBinding
import ui.bindings.InputRowBinding

class PhotoGridAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {

    private val kind: Int
    /**
     * Typed loosely so that both constructors can store their callback. ClickDispatcher casts it
     * back to (Photo, Int) -> Unit, which only the first constructor supplies.
     */
    val callback: Function<*>
    val onAction: () -> Unit

    /**
     * Taking the two-argument callback first selects the grid layout, while the second constructor
     * takes onAction first and a one-argument callback.
     */
    constructor(
        callback: (Photo, Int) -> Unit,
        onAction: () -> Unit,
    ) : super(ItemDiffCallback(2)) {
        kind = 0
        this.callback = callback
        this.onAction = onAction
    }

    constructor(
        onAction: () -> Unit,
        callback: (Photo) -> Unit,
    ) : super(ItemDiffCallback(3)) {
        kind = 1
        this.onAction = onAction
        this.callback = callback
    }


    /**
     * Only kind 0 uses these names. Kind 1 uses bare 0 and 1, where 0 is the action row, the
     * reverse of kind 0's numbering.
     */
    companion object {
        private const val TYPE_PHOTO = 0
        private const val TYPE_ACTION = 1
    }

    override fun getItemViewType(position: Int) =
        when (kind) {
            0 -> when (getItem(position) as GridItem) {
                is PhotoItem -> TYPE_PHOTO
                is LabelItem -> TYPE_ACTION
            }

            else -> when (getItem(position) as StripItem) {
                is ConsentLock -> 0
                is GalleryPhotoItem -> 1
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (kind) {
            0 -> when (viewType) {
                TYPE_PHOTO -> {
                    // attachToRoot is false because RecyclerView attaches the row itself.
                    val item = LayoutInflater.from(parent.context).inflate(
                        2131492966,
                        parent,
                        false
                    )
                    // A missing button_view child fails when the holder is created, not later at
                    // bind time.
                    val imageView = ViewBindings.findChildViewById<ImageView>(item, R.id.button_view)
                        ?: throw NullPointerException(
                            "Missing required view with ID: ".plus(
                                item.resources.getResourceName(
                                    R.id.button_view
                                )
                            )
                        )
                    val b = ButtonLayoutBinding(item as MaterialCardView, imageView)
                    PhotoCardViewHolder(this, b)
                }

                TYPE_ACTION -> {
                    val item = LayoutInflater.from(parent.context).inflate(
                        2131492968,
                        parent,
                        false
                    )
                        ?: throw NullPointerException("rootView")
                    val b = CheckRowBinding(item as LinearLayout)
                    ActionViewHolder(this, b)
                }

                else -> throw IllegalArgumentException("Unknown view type: $viewType")
            }

            else -> when (viewType) {
                0 -> {
                    val item = LayoutInflater.from(parent.context).inflate(
                        2131492967,
                        parent,
                        false
                    )
                        ?: throw NullPointerException("rootView")
                    val b = CheckRowBinding(item as LinearLayout)
                    ActionStripViewHolder(this, b)
                }

                1 -> {
                    val item = LayoutInflater.from(parent.context).inflate(
                        2131492969,
                        parent,
                        false
                    )
                    // missingId follows the child being checked, in the order button_view,
                    // controls_group, row_add_button. controls_group must exist but is not kept in
                    // the binding.
                    var missingId = R.id.button_view
                    val imageView = ViewBindings.findChildViewById<ImageView>(item, R.id.button_view)
                    if (imageView != null) {
                        missingId = R.id.controls_group
                        if (ViewBindings.findChildViewById<MaterialCardView>(item, R.id.controls_group) != null) {
                            missingId = R.id.row_add_button
                            val button = ViewBindings.findChildViewById<ImageButton>(item, R.id.row_add_button)
                            if (button != null) {
                                val b = InputRowBinding(item as ConstraintLayout, imageView, button)
                                return PhotoStripViewHolder(this, b)
                            }
                        }
                    }
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            item.resources.getResourceName(missingId)
                        )
                    )
                }

                else -> throw IllegalArgumentException("Unknown view type: $viewType")
            }
        }
    }

    /**
     * Listeners are recreated on each bind, and ClickDispatcher keeps the position given here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (kind) {
            0 -> when (item as GridItem) {
                is PhotoItem -> {
                    val cardHolder = holder as PhotoCardViewHolder
                    val photo = (item as PhotoItem).photo
                    // Glide ties the load to the view, and into() on a recycled view replaces its
                    // earlier request.
                    val binder = Glide.with(cardHolder.binding.buttonView as ImageView)
                    binder.load(photo.thumbnailPath).into(cardHolder.binding.buttonView as ImageView)
                    val x = cardHolder.binding.containerView as MaterialCardView
                    x.setOnClickListener(ClickDispatcher(cardHolder.adapter, photo, position))
                }

                is LabelItem -> {
                    val actionHolder = holder as ActionViewHolder
                    val x = actionHolder.binding.root
                    // ActionClickListener kinds 0 and 1 both call onAction, here for the grid and
                    // below for the strip.
                    x.setOnClickListener(ActionClickListener(actionHolder.adapter, 0))
                }
            }

            else -> when (item as StripItem) {
                is ConsentLock -> {
                    val actionHolder = holder as ActionStripViewHolder
                    val x = actionHolder.binding.root
                    x.setOnClickListener(ActionClickListener(actionHolder.adapter, 1))
                }

                is GalleryPhotoItem -> {
                    val stripHolder = holder as PhotoStripViewHolder
                    val photo = (item as GalleryPhotoItem).photo
                    val binder = Glide.with(stripHolder.binding.middleView as ImageView)
                    binder.load(photo.thumbnailPath)
                        .into(stripHolder.binding.middleView as ImageView)
                    // PhotoClickListener gets kind 0 for the whole row and kind 1 for its button,
                    // both with this row's photo.
                    val x = stripHolder.binding.leftView as ConstraintLayout
                    x.setOnClickListener(PhotoClickListener(stripHolder.adapter, photo, 0))
                    val y = stripHolder.binding.rightView as ImageButton
                    y.setOnClickListener(PhotoClickListener(stripHolder.adapter, photo, 1))
                }
            }
        }
    }
}
