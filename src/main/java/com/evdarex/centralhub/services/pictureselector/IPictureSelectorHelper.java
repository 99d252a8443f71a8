package com.evdarex.centralhub.services.pictureselector;

import com.luck.picture.lib.entity.LocalMedia;
import com.evdarex.core.Optional;

import io.reactivex.Single;

import java.util.List;

/**
 * Single-pick methods emit an Optional and multi-pick methods emit a List, so callers must handle
 * both result shapes.
 */
public interface IPictureSelectorHelper {
    Single<Optional<LocalMedia>> listForAvatar();

    Single<Optional<LocalMedia>> selectForAvatar();

    /**
     * 选择图片（图片可裁剪）
     *
     * @param maxSelectNum 最大选择数量
     */
    Single<List<LocalMedia>> selectImage(int maxSelectNum);

    /**
     * 选择图片（图片不可裁剪）
     * @param maxSelectNum 图片最大选择数量
     */
    Single<List<LocalMedia>> selectOnlyImage(int maxSelectNum);

    /**
     * 选择图片或视频
     *
     * @param maxImageSelectNum 最大选择图片数量
     * @param maxVideoSelectNum 最大选择视频数量
     */
    Single<List<LocalMedia>> selectImageOrVideo(int maxImageSelectNum, int maxVideoSelectNum);

    /**
     * 选择视频
     *
     * @param maxSelectNum 最大选择数量
     */
    Single<Optional<LocalMedia>> selectVideo(int maxSelectNum);

    /**
     * maxRecordVideoSecond caps the recording length when a video is captured.
     */
    Single<Optional<LocalMedia>> captureImageOrVideo(int maxRecordVideoSecond);

    Single<Optional<LocalMedia>> captureImage();

    /**
     * 拍摄图片
     *
     * @param needCompress 是否需要压缩
     */
    Single<Optional<LocalMedia>> captureImage(boolean needCompress);

    Single<Optional<LocalMedia>> captureVideo(int videoSecond);

    /**
     * page and pageSize are passed through as given to page over local images and videos.
     */
    Single<List<LocalMedia>> listImageOrVideo(int page, int pageSize);
}
