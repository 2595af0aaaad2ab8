/*
 * Holds the views of a track points editor that a caller has already found and passed in. The
 * public constructor stores them without any lookup or null check. The loading overlay comes in as
 * its own binding rather than as a single view, so its views are reached through that object. Each
 * of the two constraint Group fields sets the visibility of the views it references as one unit.
 */
package ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of the track points editor (layout 2131493093), built by BindingFactory. The loading
 * overlay is an include kept as a ButtonLayoutBinding.
 */
public final class TrackPointsBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageButton mapActionButton;
    public final Group defaultPanel;
    public final ImageButton secondToolButton;
    public final TextView trackName;
    /**
     * Typed as a plain View, unlike the other tool buttons, so only View methods are available on
     * it without a cast.
     */
    public final View fourthToolButton;
    public final RecyclerView pointList;
    public final MaterialButton selectionFirstButton;
    public final ButtonLayoutBinding loading;
    public final MaterialButton firstToolButton;
    public final Group selectionPanel;
    public final MaterialButton selectionSecondButton;
    public final CheckBox selectAll;
    public final MaterialButton thirdToolButton;
    public final ImageButton fifthToolButton;

    /**
     * Arguments are stored in the order given. Several share a type (four MaterialButtons, three
     * ImageButtons, two Groups), so a swapped argument still compiles and only shows up at
     * runtime.
     */
    public TrackPointsBinding(ConstraintLayout rootView, ImageButton mapActionButton, Group defaultPanel, ImageButton secondToolButton, TextView trackName, View fourthToolButton, RecyclerView pointList, MaterialButton selectionFirstButton, ButtonLayoutBinding loading, MaterialButton firstToolButton, Group selectionPanel, MaterialButton selectionSecondButton, CheckBox selectAll, MaterialButton thirdToolButton, ImageButton fifthToolButton) {
        this.rootView = rootView;
        this.mapActionButton = mapActionButton;
        this.defaultPanel = defaultPanel;
        this.secondToolButton = secondToolButton;
        this.trackName = trackName;
        this.fourthToolButton = fourthToolButton;
        this.pointList = pointList;
        this.selectionFirstButton = selectionFirstButton;
        this.loading = loading;
        this.firstToolButton = firstToolButton;
        this.selectionPanel = selectionPanel;
        this.selectionSecondButton = selectionSecondButton;
        this.selectAll = selectAll;
        this.thirdToolButton = thirdToolButton;
        this.fifthToolButton = fifthToolButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout given as the first argument.
        return rootView;
    }
}
