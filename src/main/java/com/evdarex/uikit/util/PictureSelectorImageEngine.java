/*
 * Loads pictures for PictureSelector's grid, folder, GIF and preview views through Glide, all from
 * one shared instance made by createGlideEngine. Plain loads go straight into the given ImageView.
 * The preview load first decodes a Bitmap, then show picks the ImageView or the
 * SubsamplingScaleImageView by the bitmap's size and hides the other. The optional callback wraps
 * that request with show-loading and hide-loading calls.
 */
package com.evdarex.uikit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's picture loading, done with Glide. Long pictures in the preview go into the
 * scaling view, the others into the plain one.
 */
public class PictureSelectorImageEngine implements ImageEngine {
    /**
     * Volatile, so a thread that reads a non-null reference also sees the finished constructor.
     * The second null check inside the lock stops two racing first calls from building two
     * instances.
     */
    private static volatile PictureSelectorImageEngine sInstance;

    public static PictureSelectorImageEngine createGlideEngine() {
        if (sInstance == null) {
            synchronized (PictureSelectorImageEngine.class) {
                if (sInstance == null) {
                    sInstance = new PictureSelectorImageEngine();
                }
            }
        }
        return sInstance;
    }

    private PictureSelectorImageEngine() {
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (callback != null) {
            // Shown before the request starts. Both the ready path and the failed path of the
            // target below hide it again, so the two calls stay paired.
            callback.onShowLoading();
        }
        // asBitmap, so the decoded bitmap's width and height are known when show decides between
        // the two views.
        Glide.with(context).asBitmap().load(url).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                show(bitmap, imageView, longImageView);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            // Left empty, so clearing the request does not touch either view.
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        // Same preview path with no loading callback; every callback use above is null-checked, so
        // null is accepted.
        loadImage(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // centerCrop fills the whole view and cuts off whatever overflows; the grid load below
        // does the same.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    private static void show(Bitmap bitmap, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // With no long view, the picture always counts as not long, which keeps the setImage call
        // below away from a null view. For example, with longImageView present and isLongImg true,
        // imageView goes GONE, longImageView goes VISIBLE and gets the bitmap.
        boolean isLong = longImageView != null && MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
        imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
        if (longImageView != null) {
            longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
        }
        if (isLong) {
            longImageView.setImage(ImageSource.cachedBitmap(bitmap));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
