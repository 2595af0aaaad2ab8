package ui.bindings;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Holds one photo view, fixed at construction.
 */
public final class PhotoBinding implements G0.a_2 {
    public final PhotoView photoView;

    public PhotoBinding(PhotoView photoView) {
        this.photoView = photoView;
    }
}
