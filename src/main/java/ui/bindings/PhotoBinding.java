/*
 * Wraps a single PhotoView that is both the only bound view and the root.
 */
package ui.bindings;

import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

public final class PhotoBinding implements ViewBinding {
    public final PhotoView photoView;

    public PhotoBinding(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public PhotoView getRoot() {
        return photoView;
    }
}
