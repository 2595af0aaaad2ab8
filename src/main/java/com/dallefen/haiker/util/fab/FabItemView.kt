/*
 * Builds one menu entry, a floating button with a title label, by inflating button_layout and
 * applying the ActionButton XML attributes. The constructor binds the inflated views and fails at
 * once if one is absent, then sets the title and icon. After that, the owning menu drives
 * animateVisibility. A click listener set on the item first collapses the enclosing FabView.
 */
package com.dallefen.haiker.util.fab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.dallefen.haiker.R
import androidx.viewbinding.ViewBindings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ui.bindings.ButtonLayoutBinding
import extensions.hide
import extensions.show

/**
 * A single labelled button of a [FabView] menu.
 *
 */
class FabItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet, 0) {

    private val binding: ButtonLayoutBinding

    /**
     * Both animations are loaded once per item and reused for every show or hide call.
     */
    private val hideAnimation = AnimationUtils.loadAnimation(context, R.anim.animate_zoom_out)
    private val showAnimation = AnimationUtils.loadAnimation(context, R.anim.animate_zoom_in)

    init {
        val root: View = LayoutInflater.from(context).inflate(R.layout.button_layout, this, false)
        this.addView(root)
        // missingId always holds the id being looked up at that moment, so the exception names the
        // first view that was not found.
        binding = run bind@{
            var missingId = R.id.fab_item_button
            val buttonView = ViewBindings.findChildViewById<FloatingActionButton>(root, R.id.fab_item_button)
            if (buttonView != null) {
                missingId = R.id.title_view
                val titleView = ViewBindings.findChildViewById<TextView>(root, R.id.title_view)
                if (titleView != null) {
                    return@bind ButtonLayoutBinding(root as LinearLayout, buttonView, titleView)
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(missingId)
            )
        }
        // Each inflated button gets a fresh id instead of sharing R.id.fab_item_button with every
        // other item built from the same layout.
        binding.buttonView.id = View.generateViewId()

        val buttonStyle = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.ActionButton,
            0,
            0
        )

        val title = buttonStyle.getString(R.styleable.ActionButton_Title)
        val icon = buttonStyle.getDrawable(R.styleable.ActionButton_Icon)

        // The title is applied only when the attribute is set, while the icon is set even when it
        // is null.
        title?.let { binding.titleView.text = it }
        (binding.buttonView as FloatingActionButton).setImageDrawable(icon)
        // The typed array is recycled only after both values have been read from it.
        buttonStyle.recycle()
    }

    fun animateVisibility(visible: Boolean) {
        if (visible) {
            binding.containerView.show()
            binding.buttonView.startAnimation(showAnimation)
        } else {
            // The zoom-out is started and the container is hidden in the same call, not when the
            // animation ends.
            binding.buttonView.startAnimation(hideAnimation)
            binding.containerView.hide()
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // A null listener is passed through unchanged. Otherwise the wrapper collapses the FabView
        // two parents up (the item sits inside that view's inflated root) before it runs the
        // caller's listener.
        super.setOnClickListener(l?.let { listener ->
            OnClickListener { v ->
                (parent?.parent as? FabView)?.collapse()
                listener.onClick(v)
            }
        })
    }
}
