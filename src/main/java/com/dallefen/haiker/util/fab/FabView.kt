/*
 * Hosts a main floating button, five FabItemView entries and a clickable overlay, all inflated
 * from fab_layout. Construction binds the seven views, collects the item views, and sends clicks
 * on the main button and the overlay to FabClickListener with this view and a code. expand and
 * collapse then animate every collected item, the main button and the overlay together. They
 * record the result in expanded, which isExpanded exposes. A FabItemView click also calls collapse
 * on this view.
 */
package com.dallefen.haiker.util.fab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import com.dallefen.haiker.R
import androidx.viewbinding.ViewBindings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ui.bindings.FabBinding
import extensions.hide
import extensions.show
import listeners.FabClickListener

/**
 * Floating action button that opens a menu of [FabItemView]s above an overlay.
 *
 */
class FabView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) :
    LinearLayout(context, attributeSet, 0) {

    val binding: FabBinding
    /**
     * Only expand and collapse change this flag, and neither checks it first, so repeated calls
     * replay their animations.
     */
    private var expanded = false
    /**
     * This is a lazy sequence over the root's direct children. Every loop walks them again and
     * yields only FabItemView instances, so an item nested deeper in the layout is not animated.
     */
    private val fabItems: Sequence<FabItemView>
    private val openAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_open_anim)
    private val closeAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_close_anim)

    init {
        val root: View = LayoutInflater.from(context).inflate(R.layout.fab_layout, this, false)
        this.addView(root)
        binding = run bind@{
            // Views are looked up in a fixed order: items 1 to 4, then the main button, item 5 and
            // the overlay. Each lookup runs only if the previous one succeeded, and missingId
            // follows the current one, so the NullPointerException names the first absent view.
            var missingId = R.id.fab_item_1
            val firstItem = ViewBindings.findChildViewById<FabItemView>(root, R.id.fab_item_1)
            if (firstItem != null) {
                missingId = R.id.fab_item_2
                val secondItem = ViewBindings.findChildViewById<FabItemView>(root, R.id.fab_item_2)
                if (secondItem != null) {
                    missingId = R.id.fab_item_3
                    val thirdItem = ViewBindings.findChildViewById<FabItemView>(root, R.id.fab_item_3)
                    if (thirdItem != null) {
                        missingId = R.id.fab_item_4
                        val fourthItem = ViewBindings.findChildViewById<FabItemView>(root, R.id.fab_item_4)
                        if (fourthItem != null) {
                            missingId = R.id.fab_main_button
                            val fabButton = ViewBindings.findChildViewById<FloatingActionButton>(root, R.id.fab_main_button)
                            if (fabButton != null) {
                                missingId = R.id.fab_item_5
                                val fifthItem = ViewBindings.findChildViewById<FabItemView>(root, R.id.fab_item_5)
                                if (fifthItem != null) {
                                    missingId = R.id.overlay
                                    val overlay = ViewBindings.findChildViewById<FrameLayout>(root, R.id.overlay)
                                    if (overlay != null) {
                                        // The layout root must be a FrameLayout, or this cast
                                        // throws ClassCastException.
                                        return@bind FabBinding(
                                            root as FrameLayout,
                                            firstItem,
                                            secondItem,
                                            thirdItem,
                                            fourthItem,
                                            fabButton,
                                            fifthItem,
                                            overlay
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(missingId)
            )
        }
        // This has to run after binding is assigned, because it reads binding.root.
        fabItems = binding.root.children.filterIsInstance<FabItemView>()
        // 0: main button, 1: overlay
        binding.fabButton.setOnClickListener(FabClickListener(this, 0))
        binding.overlay.setOnClickListener(FabClickListener(this, 1))
    }

    /** Whether the menu items are shown. */
    val isExpanded: Boolean
        get() = expanded

    /**
     * Shows all menu items and the overlay.
     */
    fun expand() {
        // Each item shows its container and starts its zoom-in through animateVisibility(true).
        for (items in fabItems) {
            items.animateVisibility(true)
        }
        // The main button plays its open animation while the overlay appears. collapse mirrors
        // this with the close animation and hides the overlay.
        binding.fabButton.startAnimation(openAnimation)
        binding.overlay.show()
        expanded = true
    }

    /**
     * Hides all menu items and the overlay.
     */
    fun collapse() {
        for (items in fabItems) {
            items.animateVisibility(false)
        }
        binding.fabButton.startAnimation(closeAnimation)
        binding.overlay.hide()
        expanded = false
    }

}
