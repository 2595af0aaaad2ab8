/*
 * Holds an editor's views, which arrive already found, plus a second name for six of them and a
 * toolbar it looks up itself. The nested colorPalette binding brings the colour swatches, and
 * getRoot returns the ConstraintLayout. Nothing here inflates or checks views, so the builder must
 * pass them in the right parameter order.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dallefen.draw.widget.CircleView;
import com.dallefen.draw.widget.DrawView;

/**
 * Binding of the screenshot editor (layout 2131492892), built by ScreenshotActivity.
 */
public final class ScreenshotBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final CircleView circleView;
    public final CircleView secondCircleView;
    public final ColorPaletteBinding colorPalette;
    public final ConstraintLayout contentLayout;
    public final DrawView drawView;
    public final ImageButton shareButton;
    public final ImageView editorButton;
    public final ImageView cropButton;
    public final ImageView lockCropButton;
    public final ImageView rectangleButton;
    public final ImageView ellipseButton;
    public final ImageView disableCropButton;
    public final ImageButton drawerButton;
    public final FrameLayout progressLayout;
    public final SeekBar seekBar;
    public final SeekBar strokeWidthSeekBar;
    // The same views under the names ScreenshotClickListener and StrokeWidthListener use.
    public final View toolbar;
    public final CircleView brushPreview;
    public final CircleView textPreview;
    public final ColorPaletteBinding colorsLayout;
    public final FrameLayout progress;
    public final SeekBar strokeWidthLayout;
    public final SeekBar textLayout;

    /**
     * Two CircleView, two SeekBar and several ImageView parameters share types, so a swapped pair
     * still compiles but binds the wrong view. The aliases below then carry the same swap.
     */
    public ScreenshotBinding(ConstraintLayout rootView, CircleView circleView, CircleView secondCircleView, ColorPaletteBinding colorPalette, ConstraintLayout contentLayout, DrawView drawView, ImageButton shareButton, ImageView editorButton, ImageView cropButton, ImageView lockCropButton, ImageView rectangleButton, ImageView ellipseButton, ImageView disableCropButton, ImageButton drawerButton, FrameLayout progressLayout, SeekBar seekBar, SeekBar strokeWidthSeekBar) {
        this.rootView = rootView;
        this.circleView = circleView;
        this.secondCircleView = secondCircleView;
        this.colorPalette = colorPalette;
        this.contentLayout = contentLayout;
        this.drawView = drawView;
        this.shareButton = shareButton;
        this.editorButton = editorButton;
        this.cropButton = cropButton;
        this.lockCropButton = lockCropButton;
        this.rectangleButton = rectangleButton;
        this.ellipseButton = ellipseButton;
        this.disableCropButton = disableCropButton;
        this.drawerButton = drawerButton;
        this.progressLayout = progressLayout;
        this.seekBar = seekBar;
        this.strokeWidthSeekBar = strokeWidthSeekBar;
        // Unlike every other field, toolbar is found here with findViewById on the root. That
        // search covers the root and its descendants, and it returns null rather than throwing
        // when no view has that id.
        this.toolbar = rootView.findViewById(2131297112);
        // Each alias is the same object as the parameter it takes, not a copy: brushPreview is
        // circleView, textPreview is secondCircleView, strokeWidthLayout is strokeWidthSeekBar and
        // textLayout is seekBar. A listener set under one name is therefore set on the other.
        this.brushPreview = circleView;
        this.textPreview = secondCircleView;
        this.colorsLayout = colorPalette;
        this.progress = progressLayout;
        this.strokeWidthLayout = strokeWidthSeekBar;
        this.textLayout = seekBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
