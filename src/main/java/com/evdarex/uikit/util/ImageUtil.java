package com.evdarex.uikit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.repository.CommonRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads pictures into ImageViews with Glide. A placeholder of 0 means none; the listener may be
 * null. A network picture the server names by its path (an uploaded file) is on the file server of
 * the api config.
 */
public class ImageUtil {
    private static volatile ImageUtil sInstance;

    public static ImageUtil getInstance() {
        if (sInstance == null) {
            synchronized (ImageUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImageUtil();
                }
            }
        }
        return sInstance;
    }

    private ImageUtil() {
    }

    /**
     * A network picture.
     */
    public void loadImage(Context context, String url, ImageView imageView, int placeholder,
                          RequestListener<Drawable> listener) {
        into(Glide.with(context).load(onFileServer(url)), imageView, placeholder, listener);
    }

    /**
     * A network picture decoded at width x height pixels.
     */
    public void loadImage(Context context, String url, ImageView imageView, int placeholder,
                          int width, int height, RequestListener<Drawable> listener) {
        into(Glide.with(context).load(onFileServer(url)).override(width, height), imageView, placeholder, listener);
    }

    /**
     * A picture file on this device.
     */
    public void loadImageLocal(Context context, String path, ImageView imageView,
                               RequestListener<Drawable> listener) {
        loadImageLocal(context, path, imageView, 0, listener);
    }

    public void loadImageLocal(Context context, String path, ImageView imageView, int placeholder,
                               RequestListener<Drawable> listener) {
        into(Glide.with(context).load(path), imageView, placeholder, listener);
    }

    /**
     * A drawable or mipmap of the app.
     */
    public void loadImageLocal(Context context, int resId, ImageView imageView,
                               RequestListener<Drawable> listener) {
        into(Glide.with(context).load(resId), imageView, 0, listener);
    }

    /**
     * A user's portrait, cropped to a circle.
     */
    public void loadAvatar(Context context, String url, ImageView imageView,
                           RequestListener<Drawable> listener) {
        into(Glide.with(context).load(onFileServer(url)).apply(RequestOptions.circleCropTransform()), imageView, 0, listener);
    }

    /**
     * The first frame of a video.
     */
    public void loadVideoSnapshot(Context context, String url, ImageView imageView, int placeholder,
                                  RequestListener<Drawable> listener) {
        into(Glide.with(context).load(onFileServer(url)).apply(RequestOptions.frameOf(0)), imageView, placeholder, listener);
    }

    /**
     * A picture given as base64 (optionally as a data: URL), decoded off the main thread.
     * Disposing stops a pending load.
     */
    public Disposable loadBase64Image(ImageView imageView, String base64) {
        return Single.fromCallable(() -> {
                    String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        throw new IllegalArgumentException("not a picture");
                    }
                    return bitmap;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageView::setImageBitmap, Throwable::printStackTrace);
    }

    /** The URL of a picture named by its path: Glide alone would look for that path on this device. */
    private static String onFileServer(String url) {
        return url == null || url.isEmpty() ? url
                : CommonUtil.buildUrl(CommonRepository.getInstance().getApiConfigFromLocal().getFileServerUrl(), url);
    }

    private static void into(RequestBuilder<Drawable> request, ImageView imageView, int placeholder,
                             RequestListener<Drawable> listener) {
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.listener(listener).into(imageView);
    }
}
