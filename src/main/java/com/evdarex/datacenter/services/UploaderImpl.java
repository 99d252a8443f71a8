/*
 * Single and list uploads share one private pipeline. It asks for the URL and path, streams the
 * file body in chunks, writes the stored path back into the caller's UploadInfoBean and then emits
 * it. A list upload runs its files strictly in sequence and offsets each file's progress by the
 * bytes already sent, so one listener sees one running total for the whole list.
 */
package com.evdarex.datacenter.services;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.Api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads files: the server hands out an upload URL and the path the file will be stored under
 * ({@link Api#getUploadUrl}), the file is PUT to that URL, and the stored path is emitted.
 */
public class UploaderImpl implements IUploader {
    private static volatile UploaderImpl sInstance;

    /**
     * Double-checked locking; the volatile field lets a thread that skips the lock see a fully
     * built instance.
     */
    public static UploaderImpl getInstance() {
        if (sInstance == null) {
            synchronized (UploaderImpl.class) {
                if (sInstance == null) {
                    sInstance = new UploaderImpl();
                }
            }
        }
        return sInstance;
    }

    private final OkHttpClient mClient = new OkHttpClient();

    private UploaderImpl() {
    }

    @Override
    public Single<String> upload(UploadInfoBean upload, @Nullable ProgressListener listener) {
        // A lone file is reported from zero against its own size.
        return upload(upload, listener, 0, new File(upload.getLocalPath()).length());
    }

    @Override
    public Single<List<String>> upload(List<UploadInfoBean> uploads, @Nullable ProgressListener listener) {
        long total = 0;
        for (UploadInfoBean upload : uploads) {
            total += new File(upload.getLocalPath()).length();
        }
        // A one-element array because the lambda can only capture effectively final locals. It
        // holds the bytes of the files already finished. For example, files of 100 and 300 bytes
        // give a total of 400, and the second file's 150th byte is reported as 250 of 400.
        long[] done = new long[1];
        long allTotal = total;
        // one after another, so the progress of the list is the sum of the finished files and the
        // current one
        return Observable.fromIterable(uploads)
                .concatMapSingle(upload -> upload(upload, listener, done[0], allTotal)
                        .doOnSuccess(path -> done[0] += new File(upload.getLocalPath()).length()))
                .collect(ArrayList<String>::new, List::add)
                .map(paths -> (List<String>) paths);
    }

    private Single<String> upload(UploadInfoBean upload, @Nullable ProgressListener listener, long before, long total) {
        // Any failure of the URL request or of the PUT ends this Single. In a list upload it also
        // ends the list, and the later files are not sent.
        return Api.getUploadUrl(upload.getFileName(), upload.getContentType(), upload.getBiz())
                .observeOn(Schedulers.io())
                .map(bean -> {
                    // The wrapper adds before to the file's own byte count and reports the sum
                    // against the overall total; the per-file total it receives is ignored.
                    put(bean.getUrl(), upload, listener == null ? null : (current, fileTotal) -> listener.onProgress(before + current, total));
                    upload.setPath(bean.getPath());
                    return bean.getPath();
                });
    }

    private void put(String url, UploadInfoBean upload, @Nullable ProgressListener listener) throws ApiException {
        File file = new File(upload.getLocalPath());
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(upload.getContentType());
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long length = contentLength();
                long written = 0;
                try (Source source = Okio.source(file)) {
                    long read;
                    // Reads at most 8192 bytes into the sink's buffer and flushes them before
                    // progress is reported; -1 marks the end of the file.
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        written += read;
                        if (listener != null) {
                            listener.onProgress(written, length);
                        }
                    }
                }
            }
        };
        try (Response response = mClient.newCall(new Request.Builder().url(url).put(body).build()).execute()) {
            // A non-2xx status and a network IOException both become the same ApiException with
            // the localized network-error message.
            if (!response.isSuccessful()) {
                throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_net_error));
            }
        } catch (IOException e) {
            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_net_error));
        }
    }
}
