package ui.bindings;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a single list view, fixed at construction.
 */
public final class RecyclerBinding implements G0.a_2 {
    public final RecyclerView recyclerList;

    public RecyclerBinding(RecyclerView recyclerList) {
        this.recyclerList = recyclerList;
    }
}
