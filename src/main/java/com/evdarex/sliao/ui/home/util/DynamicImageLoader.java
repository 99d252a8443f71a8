/*
 * Lets the preview library load its pictures through Glide; the library calls displayImage for
 * each picture with the fragment that hosts it. One lazily created instance is shared.
 */
package com.evdarex.sliao.ui.home.util;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * Loads the pictures of a moment's preview (network addresses or files on this device) with Glide.
 */
public class DynamicImageLoader implements IZoomMediaLoader {
    private static volatile DynamicImageLoader sInstance;

    public static DynamicImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (DynamicImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new DynamicImageLoader();
                }
            }
        }
        return sInstance;
    }

    private DynamicImageLoader() {
    }

    @Override
    public void displayImage(Fragment fragment, String path, ImageView imageView) {
        // Binding the request to the fragment ties it to that fragment's lifecycle, so Glide stops
        // the load when the page goes away. The path is passed to Glide as it is.
        Glide.with(fragment).load(path).into(imageView);
    }
}
