/*
 * Parent directories are created first, and then the response body is streamed straight to disk.
 * An IO failure while fetching or writing deletes the target and surfaces as an ApiException that
 * carries the network-error message.
 */
package com.evdarex.datacenter.services.download;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;

import java.io.File;
import java.io.IOException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a URL into a file with OkHttp, on an IO thread. A failed download leaves no partial
 * file behind.
 */
public class DownloaderImpl implements IDownloader {
    private static volatile DownloaderImpl sInstance;

    public static DownloaderImpl getInstance() {
        if (sInstance == null) {
            synchronized (DownloaderImpl.class) {
                if (sInstance == null) {
                    sInstance = new DownloaderImpl();
                }
            }
        }
        return sInstance;
    }

    private final OkHttpClient mClient = new OkHttpClient();

    private DownloaderImpl() {
    }

    @Override
    public Single<File> download(String url, File file) {
        return Single.fromCallable(() -> {
            File parent = file.getParentFile();
            // This is thrown before the try, so it reaches the subscriber as an IOException rather
            // than an ApiException, and nothing is deleted.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status or a missing body becomes an IOException, so the catch below
                // treats it like a network error.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("download failed: " + response.code());
                }
                // Closing the sink flushes the buffered bytes before the file is returned.
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                }
                return file;
            } catch (IOException e) {
                file.delete();
                throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_net_error));
            }
        }).subscribeOn(Schedulers.io());
    }
}
