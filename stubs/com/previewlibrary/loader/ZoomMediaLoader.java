/*
 * Stand-in for the image preview library (com.previewlibrary, not served): keeps the loader that
 * the last preview was started with, for the preview's fragments.
 */
package com.previewlibrary.loader;

public class ZoomMediaLoader {
    private static volatile ZoomMediaLoader instance;
    private IZoomMediaLoader loader;

    public static ZoomMediaLoader getInstance() {
        if (instance == null) {
            synchronized (ZoomMediaLoader.class) {
                if (instance == null) {
                    instance = new ZoomMediaLoader();
                }
            }
        }
        return instance;
    }

    public void init(IZoomMediaLoader loader) {
        this.loader = loader;
    }

    public IZoomMediaLoader getLoader() {
        return loader;
    }
}
