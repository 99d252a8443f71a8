/*
 * Stand-in for the image preview library (com.previewlibrary, not served): the app's image loader
 * that fills the preview's image views.
 */
package com.previewlibrary.loader;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    /** Loads the image at path into imageView, for the lifetime of fragment. */
    void displayImage(Fragment fragment, String path, ImageView imageView);
}
