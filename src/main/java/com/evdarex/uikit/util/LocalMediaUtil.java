package com.evdarex.uikit.util;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

public final class LocalMediaUtil {
    private LocalMediaUtil() {
    }

    /**
     * The file a picked media ends in: the compressed copy, else the cropped one, else the copy
     * made for Android Q, else its real path, else its path.
     */
    public static String resolveMediaPath(LocalMedia media) {
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }
}
