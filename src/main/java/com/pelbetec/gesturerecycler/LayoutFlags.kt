/*
 * Maps each RecyclerView layout kind to the ItemTouchHelper direction bitmasks allowed for
 * dragging and swiping items, chosen by the layout manager's orientation. A caller picks the
 * constant matching its layout manager and passes that same manager to both methods, because each
 * method casts it to its own class.
 */
package com.pelbetec.gesturerecycler

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

internal enum class LayoutFlags {
    LINEAR {
        override fun getDragFlags(layout: RecyclerView.LayoutManager): Int {
            // Any orientation other than HORIZONTAL counts as vertical, so a vertical list drags
            // along its axis with UP or DOWN, and a horizontal list drags with LEFT or RIGHT.
            return if ((layout as LinearLayoutManager).orientation != LinearLayoutManager.HORIZONTAL) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            } else {
                ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
            }
        }

        override fun getSwipeFlags(layout: RecyclerView.LayoutManager): Int {
            // Swiping runs across the scroll axis, so a vertical list swipes only RIGHT and a
            // horizontal list swipes only UP.
            return if ((layout as LinearLayoutManager).orientation != LinearLayoutManager.HORIZONTAL) {
                ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.UP
            }
        }
    },
    GRID {
        // Grid cells can move to neighbours on either axis, so dragging allows all four directions
        // whatever the orientation.
        override fun getDragFlags(layout: RecyclerView.LayoutManager) =
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.RIGHT or
                        ItemTouchHelper.LEFT

        override fun getSwipeFlags(layout: RecyclerView.LayoutManager): Int {
            return if ((layout as GridLayoutManager).orientation != GridLayoutManager.HORIZONTAL) {
                ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
        }
    },
    STAGGERED {
        override fun getDragFlags(layout: RecyclerView.LayoutManager) =
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.RIGHT or
                        ItemTouchHelper.LEFT

        override fun getSwipeFlags(layout: RecyclerView.LayoutManager): Int {
            return if ((layout as StaggeredGridLayoutManager).orientation !=
                    StaggeredGridLayoutManager.HORIZONTAL) {
                ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
        }
    };

    internal abstract fun getDragFlags(layout: RecyclerView.LayoutManager): Int
    internal abstract fun getSwipeFlags(layout: RecyclerView.LayoutManager): Int
}
