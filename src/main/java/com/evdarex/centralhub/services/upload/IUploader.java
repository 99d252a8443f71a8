package com.evdarex.centralhub.services.upload;

import androidx.annotation.Nullable;

import java.util.List;

import io.reactivex.Single;

public interface IUploader {
    interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * Uploads the file and emits the path the server stores it under.
     */
    Single<String> upload(UploadInfoBean upload, @Nullable ProgressListener listener);

    /**
     * Uploads the files one after another and emits their paths in the same order.
     */
    Single<List<String>> upload(List<UploadInfoBean> uploads, @Nullable ProgressListener listener);
}
