/*
 * Binds the marking-mode bottom sheet. bind searches below rootView for seven views, one id at a
 * time in constructor order, and either passes all of them to the private constructor or throws at
 * the first one absent. The fields are final, so a binding stays tied to the one layout it was
 * made from, and getRoot returns the view given to bind.
 */
package com.dallefen.haiker.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

/**
 * The three linear rows and the image views share types; badgeIcon comes last in the argument
 * list, not beside the other icons.
 */
public final class BottomSheetMarkingModeBinding implements ViewBinding {
    private final View rootView;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    /**
     * This is the only ImageButton here; the other three icons are plain ImageViews.
     */
    public final ImageButton actionIcon;
    public final LinearLayout firstRow;
    public final LinearLayout secondRow;
    public final LinearLayout thirdRow;
    public final ImageView badgeIcon;

    /**
     * The constructor is private, so bind is the only way to get an instance.
     */
    private BottomSheetMarkingModeBinding(View rootView, ImageView leftIcon, ImageView rightIcon, ImageButton actionIcon, LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, ImageView badgeIcon) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.actionIcon = actionIcon;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.badgeIcon = badgeIcon;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static BottomSheetMarkingModeBinding bind(View rootView) {
        // id is set before each lookup, so when a break leaves the block it still names the view
        // just missed.
        int id;
        missingId: {
            id = R.id.left_icon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }
            id = R.id.right_icon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }
            id = R.id.action_icon;
            ImageButton actionIcon = ViewBindings.findChildViewById(rootView, id);
            if (actionIcon == null) {
                break missingId;
            }
            id = R.id.first_row;
            LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }
            id = R.id.second_row;
            LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }
            // third_row is tried sixth: if it is absent, the five views found before it are
            // discarded and the message names third_row.
            id = R.id.third_row;
            LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
            if (thirdRow == null) {
                break missingId;
            }
            // badge_icon is tried last, so it is reported only when all six other views exist.
            id = R.id.badge_icon;
            ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) {
                break missingId;
            }
            return new BottomSheetMarkingModeBinding(rootView, leftIcon, rightIcon, actionIcon, firstRow, secondRow, thirdRow, badgeIcon);
        }
        // getResourceName gives the id in its full package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
