/*
 * Binds the backup screen's two buttons, message text and frame. bind finds each of them below
 * rootView by id and passes the four to the private constructor, or throws. getRoot returns the
 * view given to bind.
 */
package com.dallefen.haiker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallefen.haiker.R;

/**
 * The two buttons share one type, so positive and negative follow argument order alone.
 */
public final class FragmentBackupBinding implements ViewBinding {
    private final View rootView;
    public final Button positiveButton;
    public final TextView messageText;
    public final FrameLayout frameContainer;
    public final Button negativeButton;

    /**
     * The constructor is private, so bind alone creates bindings, always with four non-null views.
     */
    private FragmentBackupBinding(View rootView, Button positiveButton, TextView messageText, FrameLayout frameContainer, Button negativeButton) {
        this.rootView = rootView;
        this.positiveButton = positiveButton;
        this.messageText = messageText;
        this.frameContainer = frameContainer;
        this.negativeButton = negativeButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    // Looks up the views by id and fails with the resource name of the first one missing.
    public static FragmentBackupBinding bind(View rootView) {
        // id is reassigned before each lookup, so after a break it is the id of the view that was
        // not found.
        int id;
        missingId: {
            id = R.id.positive_button;
            Button positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }
            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.frame_container;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }
            // negative_button is tried last: if only it is absent, the three views already found
            // are dropped and the message names negative_button.
            id = R.id.negative_button;
            Button negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }
            // This line is reached only after all four lookups have returned a view.
            return new FragmentBackupBinding(rootView, positiveButton, messageText, frameContainer, negativeButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The exception leaves the screen without a binding, rather than with a binding that has a
        // null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
