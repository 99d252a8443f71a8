/*
 * Stand-in for the image preview library (com.previewlibrary, not served): collects what the
 * preview shows into an Intent and starts the preview activity with it.
 */
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.ZoomMediaLoader;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /** Opens the given activity (GPreviewActivity or a subclass) with bundle among its extras. */
    public GPreviewBuilder to(Class<?> className, Bundle bundle) {
        intent.setClass(activity, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> imgUrls) {
        intent.putParcelableArrayListExtra(GPreviewActivity.KEY_IMAGE_PATHS, new ArrayList<Parcelable>(imgUrls));
        return this;
    }

    /** The fragment class of each page. */
    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> className) {
        intent.putExtra(GPreviewActivity.KEY_CLASS, className);
        return this;
    }

    /** The image shown first. */
    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(GPreviewActivity.KEY_POSITION, currentIndex);
        return this;
    }

    /** Whether a tap on the image closes the preview. */
    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, isSingleFling);
        return this;
    }

    /** Whether the preview hides the status bar. */
    public GPreviewBuilder setFullscreen(boolean isFullscreen) {
        intent.putExtra(GPreviewActivity.KEY_FULLSCREEN, isFullscreen);
        return this;
    }

    /**
     * Whether dragging an image shrinks it back towards its thumbnail. This preview has no such
     * drag, so there is nothing to switch.
     */
    public GPreviewBuilder setIsScale(boolean isScale) {
        return this;
    }

    /** Starts the preview; its pages load their images with loader. */
    public void start(IZoomMediaLoader loader) {
        ZoomMediaLoader.getInstance().init(loader);
        activity.startActivity(intent);
    }
}
