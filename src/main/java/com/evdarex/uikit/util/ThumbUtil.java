package com.evdarex.uikit.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public final class ThumbUtil {
    private ThumbUtil() {
    }

    /**
     * The first frame of the video at path, or null when it can't be read.
     */
    public static Bitmap getVideoThumbImage(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
