package com.evdarex.sliao.util;

import com.blankj.utilcode.util.ImageUtils;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * Turns picked media into upload beans.
 */
public final class LocalMediaUtil {
    private LocalMediaUtil() {
    }

    /**
     * The image to upload for a picked media: the file it ends in (compressed, cropped or
     * original) with its size; a size the picker did not give is read from the file.
     */
    public static UploadInfoImageBean createUploadInfoImage(LocalMedia media) {
        String path = com.evdarex.uikit.util.LocalMediaUtil.resolveMediaPath(media);
        int width = media.getWidth();
        int height = media.getHeight();
        if (width <= 0 || height <= 0) {
            int[] size = ImageUtils.getSize(path);
            width = size[0];
            height = size[1];
        }
        return new UploadInfoImageBean(path, width, height);
    }
}
