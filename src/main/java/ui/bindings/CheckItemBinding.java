/*
 * Keeps the thirteen views of a figure row that has its own map, a selection box and buttons, so a
 * holder reaches each one as a field. The constructor only assigns. Every field is final and
 * public, including the root, which getRoot also returns.
 */
package ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;

/**
 * Binding of an imported figure row with its live map (layout 2131492962), built by
 * MapFigureAdapter.
 */
public final class CheckItemBinding implements ViewBinding {
    public final CardView rootGroup;
    public final TextView ascentView;
    /**
     * ascentLayout is a separate container from ascentView, so the whole ascent block can be
     * hidden at once.
     */
    public final LinearLayout ascentLayout;
    public final CheckBox checkBox;
    public final FrameLayout rowView;
    public final TextView descentView;
    public final TextView descriptionView;
    public final ImageButton visibilityButton;
    /**
     * A MapView needs its lifecycle callbacks forwarded from outside; this binding does not do
     * that itself.
     */
    public final MapView mapView;
    public final TextView metaView;
    public final TextView nameView;
    public final ImageButton actionRow;
    public final TextView timeView;

    /**
     * Arguments are taken by position in this order. Swapping two views of the same type, such as
     * two TextViews, would still compile.
     */
    public CheckItemBinding(CardView rootGroup, TextView ascentView, LinearLayout ascentLayout, CheckBox checkBox, FrameLayout rowView, TextView descentView, TextView descriptionView, ImageButton visibilityButton, MapView mapView, TextView metaView, TextView nameView, ImageButton actionRow, TextView timeView) {
        this.rootGroup = rootGroup;
        this.ascentView = ascentView;
        this.ascentLayout = ascentLayout;
        this.checkBox = checkBox;
        this.rowView = rowView;
        this.descentView = descentView;
        this.descriptionView = descriptionView;
        this.visibilityButton = visibilityButton;
        this.mapView = mapView;
        this.metaView = metaView;
        this.nameView = nameView;
        this.actionRow = actionRow;
        this.timeView = timeView;
    }

    @Override
    public CardView getRoot() {
        return rootGroup;
    }
}
