/*
 * Binds views found under a root view the caller already has. bind looks up an ad view, an
 * extended floating action button, a list and a progress frame by their R.id constants and passes
 * them to the private constructor. There is no inflate, so creating the view is the caller's job.
 * bind's shape, a View in and a binding out, fits the factory that viewBinding takes.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Holds an ad view, an extended button, a list and a bigLoader; all are final and set once.
 */
public final class MyMapsFragmentBinding implements ViewBinding {
    private final View rootView;
    public final AdView adView;
    public final ExtendedFloatingActionButton extendedFab;
    public final RecyclerView recyclerList;
    public final FrameLayout bigLoader;

    /**
     * The constructor is private, so bind is the only way to get an instance, and every field it
     * sets has already been found non-null.
     */
    private MyMapsFragmentBinding(View rootView, AdView adView, ExtendedFloatingActionButton extendedFab, RecyclerView recyclerList, FrameLayout bigLoader) {
        this.rootView = rootView;
        this.adView = adView;
        this.extendedFab = extendedFab;
        this.recyclerList = recyclerList;
        this.bigLoader = bigLoader;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static MyMapsFragmentBinding bind(View rootView) {
        int id;
        missingId: {
            // The lookups run in field order. With several views missing, the error names the ad
            // view first, then the button, the list and the progress frame.
            id = R.id.ad_view;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }
            id = R.id.extended_fab;
            ExtendedFloatingActionButton extendedFab = ViewBindings.findChildViewById(rootView, id);
            if (extendedFab == null) {
                break missingId;
            }
            id = R.id.recycler_list;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }
            id = R.id.progress;
            // The field name differs from its id: searching the layout for bigLoader finds
            // nothing, because the view's id is progress.
            FrameLayout bigLoader = ViewBindings.findChildViewById(rootView, id);
            if (bigLoader == null) {
                break missingId;
            }
            // rootView is stored as a plain View with no cast, so a root of any type works.
            return new MyMapsFragmentBinding(rootView, adView, extendedFab, recyclerList, bigLoader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
