/*
 * Holds the palette's seven ImageView swatches and its root LinearLayout, with a second name for
 * each swatch. The constructor only stores what it is given, so whoever builds the binding must
 * find the views; getRoot hands back the LinearLayout.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the colour swatches included in the screenshot editor (2131296521).
 */
public final class ColorPaletteBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView blackColor;
    public final ImageView greenColor;
    public final ImageView magentaColor;
    public final ImageView redColor;
    public final ImageView orangeColor;
    public final ImageView whiteColor;
    public final ImageView blueColor;
    // The swatches under the names of the colours ScreenshotClickListener gives them (the code
    // ScreenshotActivity sets on each).
    public final ImageView red;
    public final ImageView darkRed;
    public final ImageView darkBlue;
    public final ImageView black;
    public final ImageView blue;
    public final ImageView green;
    public final ImageView yellow;

    public ColorPaletteBinding(LinearLayout rootView, ImageView blackColor, ImageView greenColor, ImageView magentaColor, ImageView redColor, ImageView orangeColor, ImageView whiteColor, ImageView blueColor) {
        this.rootView = rootView;
        this.blackColor = blackColor;
        this.greenColor = greenColor;
        this.magentaColor = magentaColor;
        this.redColor = redColor;
        this.orangeColor = orangeColor;
        this.whiteColor = whiteColor;
        this.blueColor = blueColor;
        // Each alias is the same object as a differently named field, not a copy: red is
        // blackColor's view, darkRed is whiteColor's, darkBlue is blueColor's, black is
        // redColor's, blue is greenColor's, green is orangeColor's and yellow is magentaColor's. A
        // listener or tint set through one name therefore shows under the other.
        this.red = blackColor;
        this.darkRed = whiteColor;
        this.darkBlue = blueColor;
        this.black = redColor;
        this.blue = greenColor;
        this.green = orangeColor;
        this.yellow = magentaColor;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
