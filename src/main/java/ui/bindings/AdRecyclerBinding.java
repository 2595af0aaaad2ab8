package ui.bindings;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Holds an ad view, an extended button, a list and a frame; all are final and set once.
 */
public final class AdRecyclerBinding implements G0.a_2 {
    public final AdView adView;
    public final ExtendedFloatingActionButton extendedFab;
    public final RecyclerView recyclerList;
    public final FrameLayout frame;

    public AdRecyclerBinding(AdView adView, ExtendedFloatingActionButton extendedFab, RecyclerView recyclerList, FrameLayout frame) {
        this.adView = adView;
        this.extendedFab = extendedFab;
        this.recyclerList = recyclerList;
        this.frame = frame;
    }
}
