package com.evdarex.centralhub.services;

import java.io.File;

import io.reactivex.Single;

public interface IDownloader {
    /**
     * Downloads url into file and emits the file.
     */
    Single<File> download(String url, File file);
}
