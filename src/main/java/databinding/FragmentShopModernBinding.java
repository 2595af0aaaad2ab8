/*
 * Keeps a screen's views as public final references under a NestedScrollView root, including two
 * nested bindings for the header and toolbar parts. Nothing is looked up or checked here. The
 * constructor stores the views it is handed, so finding them and passing them in the right order
 * is left to the caller.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ui.bindings.ButtonLayoutBinding;
import ui.bindings.ToolbarDrawerBinding;

/**
 * Holds three card groups, each made of a card, a title and an icon, plus nested header and
 * toolbar bindings.
 */
public final class FragmentShopModernBinding implements ViewBinding {
    private final NestedScrollView rootView;
    public final ImageButton backButton;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    /**
     * This is a nested binding, so the header's own views are reached through headerSection rather
     * than through fields of this class.
     */
    public final ButtonLayoutBinding headerSection;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Each card keeps the same card, title and icon order, so the groups can be handled alike.
     */
    public final MaterialCardView firstCard;
    public final TextView firstCardTitle;
    public final ImageView firstCardIcon;
    /**
     * The two rows are held apart from the cards, and nothing in this class ties either row to a
     * particular card.
     */
    public final LinearLayout firstRow;
    public final LinearLayout secondRow;
    public final MaterialCardView secondCard;
    public final TextView secondCardTitle;
    public final ImageView secondCardIcon;
    /**
     * Like headerSection, this is a whole binding of its own; its views are its fields, not this
     * class's.
     */
    public final ToolbarDrawerBinding toolbarSection;
    public final TextView thirdText;
    public final TextView fourthText;
    public final MaterialCardView thirdCard;
    public final TextView thirdCardTitle;
    public final ImageView thirdCardIcon;

    /**
     * Many arguments share a type, especially the ten text views, so a swapped pair compiles but
     * binds the wrong view to a field.
     */
    public FragmentShopModernBinding(NestedScrollView rootView, ImageButton backButton, MaterialButton firstButton, MaterialButton secondButton, ButtonLayoutBinding headerSection, TextView titleText, TextView subtitleText, MaterialCardView firstCard, TextView firstCardTitle, ImageView firstCardIcon, LinearLayout firstRow, LinearLayout secondRow, MaterialCardView secondCard, TextView secondCardTitle, ImageView secondCardIcon, ToolbarDrawerBinding toolbarSection, TextView thirdText, TextView fourthText, MaterialCardView thirdCard, TextView thirdCardTitle, ImageView thirdCardIcon) {
        // Each field takes the argument of the same name with no null check. A null passed in
        // stays null and fails only when the field is first used.
        this.rootView = rootView;
        this.backButton = backButton;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.headerSection = headerSection;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.firstCard = firstCard;
        this.firstCardTitle = firstCardTitle;
        this.firstCardIcon = firstCardIcon;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.secondCard = secondCard;
        this.secondCardTitle = secondCardTitle;
        this.secondCardIcon = secondCardIcon;
        this.toolbarSection = toolbarSection;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.thirdCard = thirdCard;
        this.thirdCardTitle = thirdCardTitle;
        this.thirdCardIcon = thirdCardIcon;
    }

    @Override
    public NestedScrollView getRoot() {
        // The root is the NestedScrollView passed first to the constructor; callers that need the
        // screen's top view take it from here.
        return rootView;
    }
}
