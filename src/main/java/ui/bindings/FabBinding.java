/*
 * Gathers the speed dial's five item views, main button and overlay under one FrameLayout root, so
 * the fab component sets them up through fields rather than by lookup.
 */
package ui.bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.dallefen.haiker.util.fab.FabItemView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding of the speed-dial button (R.layout.fab_layout), built by FabView: five items, the main
 * button and the overlay behind them.
 */
public final class FabBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FabItemView firstItem;
    public final FabItemView secondItem;
    public final FabItemView thirdItem;
    public final FabItemView fourthItem;
    public final FloatingActionButton fabButton;
    public final FabItemView fifthItem;
    public final FrameLayout overlay;

    /**
     * fabButton is the sixth argument, placed between fourthItem and fifthItem, so the items are
     * not contiguous in a call made by position.
     */
    public FabBinding(FrameLayout rootView, FabItemView firstItem, FabItemView secondItem, FabItemView thirdItem, FabItemView fourthItem, FloatingActionButton fabButton, FabItemView fifthItem, FrameLayout overlay) {
        this.rootView = rootView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.fabButton = fabButton;
        this.fifthItem = fifthItem;
        // overlay has the same type as the root, so the two can be swapped in a call without a
        // compile error.
        this.overlay = overlay;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
