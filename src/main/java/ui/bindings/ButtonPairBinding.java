package ui.bindings;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The two buttons share one type, so positive and negative follow argument order alone.
 */
public final class ButtonPairBinding implements G0.a_2 {
    public final Button positiveButton;
    public final TextView messageText;
    public final FrameLayout frameContainer;
    public final Button negativeButton;

    public ButtonPairBinding(Button positiveButton, TextView messageText, FrameLayout frameContainer, Button negativeButton) {
        this.positiveButton = positiveButton;
        this.messageText = messageText;
        this.frameContainer = frameContainer;
        this.negativeButton = negativeButton;
    }
}
