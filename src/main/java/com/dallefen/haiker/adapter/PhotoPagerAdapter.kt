/*
 * Gives a pager one page for each entry of items. onCreateViewHolder builds a PhotoView in code
 * and wraps it in PhotoBinding, and onBindViewHolder has Glide load that entry's path into it.
 */
package com.dallefen.haiker.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dallefen.haiker.model.Photo
import com.github.chrisbanes.photoview.PhotoView
import ui.bindings.PhotoBinding

/** The photo viewer's pages: one full photo each. */
class PhotoPagerAdapter(val items: ArrayList<Photo>) : RecyclerView.Adapter<PhotoPagerAdapter.PageHolder>() {

    class PageHolder(val binding: PhotoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val photoView = PhotoView(parent.context).apply {
            // MATCH_PARENT in both directions makes each page fill the pager's area.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return PageHolder(PhotoBinding(photoView))
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Loading into the same view makes Glide cancel any load that a recycled holder still had
        // running.
        Glide.with(holder.binding.photoView).load(items[position].path).into(holder.binding.photoView)
    }
}
