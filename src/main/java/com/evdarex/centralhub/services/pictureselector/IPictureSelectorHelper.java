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
     * @param videoSecond 视频最长秒数
     */
    Single<List<LocalMedia>> selectImageOrVideo(int maxImageSelectNum, int videoSecond);

    /**
     * 选择视频
     *
     * @param videoSecond 视频最长秒数
     */
    Single<Optional<LocalMedia>> selectVideo(int videoSecond);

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
     * As selectImageOrVideo, but the camera button only records video.
     */
    Single<List<LocalMedia>> listImageOrVideo(int maxImageSelectNum, int videoSecond);
}
