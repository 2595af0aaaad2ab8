/*
 * Gathers the download screen's toolbar, map list, error block with its retry button, and loading
 * include, so a screen reaches each of them through a field. No lookup or null check happens here.
 */
package ui.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the offline map download screen (layout 2131492985), built by BindingFactory. The
 * loading overlay is an include kept as a ButtonLayoutBinding.
 */
public final class DownloadOfflineMapBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final LinearLayout errorLayout;
    public final TextView errorText;
    public final RecyclerView mapList;
    /**
     * loading is a nested binding object rather than a View, so its views are reached through that
     * binding's own fields.
     */
    public final ButtonLayoutBinding loading;
    public final Button retryButton;
    public final Toolbar toolbar;

    /**
     * Each argument is stored as given. errorLayout and errorText differ in type, so mixing those
     * two up fails to compile, but other swaps between views of equal type would not.
     */
    public DownloadOfflineMapBinding(ConstraintLayout rootView, LinearLayout errorLayout, TextView errorText, RecyclerView mapList, ButtonLayoutBinding loading, Button retryButton, Toolbar toolbar) {
        this.rootView = rootView;
        this.errorLayout = errorLayout;
        this.errorText = errorText;
        this.mapList = mapList;
        this.loading = loading;
        this.retryButton = retryButton;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
