/*
 * Holds a dialog's root LinearLayout, a text view and a RecyclerView. The constructor only stores
 * them, so whoever builds the binding must find the views; getRoot returns the LinearLayout.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a header text and the list below it.
 */
public final class MapCacheDialogBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView emptyText;
    public final RecyclerView cacheList;

    public MapCacheDialogBinding(LinearLayout rootView, TextView emptyText, RecyclerView cacheList) {
        this.rootView = rootView;
        this.emptyText = emptyText;
        this.cacheList = cacheList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
