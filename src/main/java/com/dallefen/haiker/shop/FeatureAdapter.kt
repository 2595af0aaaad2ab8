/*
 * RecyclerView adapter that shows one card for each Feature in the list. onCreateViewHolder
 * inflates the card layout and wraps its root and three child views in a CardBinding, and fails at
 * once if any child is missing. onBindViewHolder then fills in the text and icons from the Feature
 * at that position.
 */
package com.dallefen.haiker.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ui.bindings.CardBinding
import com.dallefen.haiker.R
import androidx.viewbinding.ViewBindings

class FeatureAdapter(val features: List<Feature>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = features.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast assumes every holder came from this adapter's onCreateViewHolder, and any
        // other holder type throws ClassCastException.
        holder as FeatureViewHolder
        val feature = features[position]
        val binding = holder.binding

        (holder.binding.secondView as TextView).text = feature.text
        (binding.thirdView as ImageView).setImageResource(if (feature.enabled) R.drawable.ic_positive else R.drawable.ic_negative)
        (binding.fourthView as ImageView).setImageResource(R.drawable.ic_positive)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card, parent, false)
        // Look up each child view in turn, remembering the id that is checked so it can be reported if missing
        var missingId = R.id.feature_name
        val featureName = ViewBindings.findChildViewById<View>(view, R.id.feature_name) as TextView?
        if (featureName != null) {
            missingId = R.id.free_icon
            val freeIcon = ViewBindings.findChildViewById<View>(view, R.id.free_icon) as ImageView?
            if (freeIcon != null) {
                missingId = R.id.premium_icon
                val premiumIcon = ViewBindings.findChildViewById<View>(view, R.id.premium_icon) as ImageView?
                if (premiumIcon != null) {
                    // The inflated root must be a LinearLayout, or this cast throws.
                    val layout = view as LinearLayout
                    return FeatureViewHolder(CardBinding(layout, featureName, freeIcon, premiumIcon))
                }
            }
        }
        // This line is reached only when a lookup returned null. For example, if the name view was
        // found but free_icon was not, the message reports free_icon.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

}
