/*
 * bind does no lookups itself: it passes rootView to the MapFragmentBinder singleton, which builds
 * the binding through the public constructor. getRoot returns container, the first constructor
 * argument, so the root is whatever view the builder passes there. Nothing in this class checks an
 * argument for null.
 */
package com.dallefen.haiker.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dallefen.haiker.util.fab.FabView;
import com.dallefen.haiker.view.MapFragmentBinder;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ui.bindings.CardBinding;
import ui.bindings.IconBarBinding;
import ui.bindings.ShortcutBinding;
import ui.bindings.TextTripleBinding;
import ui.bindings.ToolbarDrawerBinding;

/**
 * Holds every view of the home screen, including nested row, card, panel and icon bar bindings,
 * which are stored as binding objects rather than as views.
 */
public final class MapFragmentBinding implements ViewBinding {
    public final LinearLayout container;
    public final AdView adView;
    public final FloatingActionButton fab;
    public final ImageButton actionButton;
    public final ImageView imageView;
    /**
     * The five ExtendedFloatingActionButton fields take arguments 6, 7, 16, 21 and 28; only that
     * position tells them apart.
     */
    public final ExtendedFloatingActionButton extendedFabOne;
    public final ExtendedFloatingActionButton extendedFabTwo;
    /**
     * titleText, labelText and subtitleText are arguments 8, 18 and 20, and all three are
     * TextViews.
     */
    public final TextView titleText;
    /**
     * fabView (argument 9) and scaleView (argument 26) each have a type of their own here, so
     * neither can be swapped with another field by type.
     */
    public final FabView fabView;
    /**
     * The four rows share one type, so their order must match where each row was bound.
     */
    public final TextTripleBinding firstRow;
    /**
     * secondRow to fourthRow are arguments 11 to 13, right after firstRow at 10.
     */
    public final TextTripleBinding secondRow;
    public final TextTripleBinding thirdRow;
    public final TextTripleBinding fourthRow;
    public final LinearLayout bottomBar;
    /**
     * cardRow, argument 15, is the only CardBinding; its views are reached through it.
     */
    public final CardBinding cardRow;
    public final ExtendedFloatingActionButton extendedFabThree;
    public final ImageButton closeButton;
    public final TextView labelText;
    /**
     * frameOne, frameTwo and frameThree come at arguments 19, 24 and 25.
     */
    public final FrameLayout frameOne;
    public final TextView subtitleText;
    public final ExtendedFloatingActionButton extendedFabFour;
    /**
     * menuButton and zoomButton are adjacent arguments 22 and 23 of one type, so swapping them
     * still compiles.
     */
    public final ImageButton menuButton;
    public final ImageButton zoomButton;
    public final FrameLayout frameTwo;
    public final FrameLayout frameThree;
    public final MapScaleView scaleView;
    /**
     * locateButton (argument 27) is one of seven ImageButton fields; the others sit at arguments
     * 4, 17, 22, 23, 33 and 34.
     */
    public final ImageButton locateButton;
    public final ExtendedFloatingActionButton extendedFabFive;
    /**
     * The two icon bars share one type, so left and right can be swapped without a compile error.
     */
    public final ToolbarDrawerBinding toolbarPanel;
    /**
     * shortcutPanel, argument 30, is the only ShortcutBinding, so it cannot be mixed up with
     * another field by type.
     */
    public final ShortcutBinding shortcutPanel;
    /**
     * iconBarLeft and iconBarRight are arguments 31 and 32, in that order.
     */
    public final IconBarBinding iconBarLeft;
    public final IconBarBinding iconBarRight;
    public final ImageButton settingsButton;
    public final ImageButton shareButton;

    /**
     * Five extended buttons, several image buttons, frames and text views share types here, so
     * passing arguments out of order compiles but wires the wrong view to the wrong field.
     */
    public MapFragmentBinding(LinearLayout container, AdView adView, FloatingActionButton fab, ImageButton actionButton, ImageView imageView, ExtendedFloatingActionButton extendedFabOne, ExtendedFloatingActionButton extendedFabTwo, TextView titleText, FabView fabView, TextTripleBinding firstRow, TextTripleBinding secondRow, TextTripleBinding thirdRow, TextTripleBinding fourthRow, LinearLayout bottomBar, CardBinding cardRow, ExtendedFloatingActionButton extendedFabThree, ImageButton closeButton, TextView labelText, FrameLayout frameOne, TextView subtitleText, ExtendedFloatingActionButton extendedFabFour, ImageButton menuButton, ImageButton zoomButton, FrameLayout frameTwo, FrameLayout frameThree, MapScaleView scaleView, ImageButton locateButton, ExtendedFloatingActionButton extendedFabFive, ToolbarDrawerBinding toolbarPanel, ShortcutBinding shortcutPanel, IconBarBinding iconBarLeft, IconBarBinding iconBarRight, ImageButton settingsButton, ImageButton shareButton) {
        // Each argument is assigned unchanged and none is checked for null, so an absent view
        // shows up only when its field is used.
        this.container = container;
        this.adView = adView;
        this.fab = fab;
        this.actionButton = actionButton;
        this.imageView = imageView;
        this.extendedFabOne = extendedFabOne;
        this.extendedFabTwo = extendedFabTwo;
        this.titleText = titleText;
        this.fabView = fabView;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.bottomBar = bottomBar;
        this.cardRow = cardRow;
        this.extendedFabThree = extendedFabThree;
        this.closeButton = closeButton;
        this.labelText = labelText;
        this.frameOne = frameOne;
        this.subtitleText = subtitleText;
        this.extendedFabFour = extendedFabFour;
        this.menuButton = menuButton;
        this.zoomButton = zoomButton;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.scaleView = scaleView;
        this.locateButton = locateButton;
        this.extendedFabFive = extendedFabFive;
        this.toolbarPanel = toolbarPanel;
        this.shortcutPanel = shortcutPanel;
        this.iconBarLeft = iconBarLeft;
        this.iconBarRight = iconBarRight;
        this.settingsButton = settingsButton;
        this.shareButton = shareButton;
    }

    @Override
    public LinearLayout getRoot() {
        // getRoot returns container rather than a separate root field; this class keeps no other
        // reference to the root.
        return container;
    }

    // The lookups are those of MapFragmentBinder, which builds this binding.
    public static MapFragmentBinding bind(View rootView) {
        // INSTANCE is the Kotlin object's singleton; whatever it returns for rootView is returned
        // as is.
        return MapFragmentBinder.INSTANCE.invoke(rootView);
    }
}
