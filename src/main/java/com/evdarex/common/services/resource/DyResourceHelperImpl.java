package com.evdarex.common.services.resource;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;

import java.io.File;

/**
 * Keeps the downloadable resources (animations, the default tone, ...) in the app's files, each
 * fetched once through {@link IDownloader} from where {@link DyResourcePathProviderImpl} says.
 * Blocks while downloading, so it is called off the main thread.
 */
public class DyResourceHelperImpl implements IDyResourceHelper {
    private static final String TAG = "DyResourceHelper";
    private static final String DIR = "dy_resources";
    private static volatile DyResourceHelperImpl sInstance;

    public static DyResourceHelperImpl getInstance() {
        if (sInstance == null) {
            synchronized (DyResourceHelperImpl.class) {
                if (sInstance == null) {
                    sInstance = new DyResourceHelperImpl();
                }
            }
        }
        return sInstance;
    }

    private DyResourceHelperImpl() {
    }

    /**
     * The file is written under another name first, so a file under its own name is always whole.
     */
    @Override
    public synchronized String downloadIfNot(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(new File(Utils.getApp().getFilesDir(), DIR), path);
        if (file.isFile()) {
            return file.getAbsolutePath();
        }
        File part = new File(file.getPath() + ".part");
        try {
            CentralHub.getService(IDownloader.class)
                    .download(DyResourcePathProviderImpl.getInstance().getResourceUrl(path), part)
                    .blockingGet();
        } catch (RuntimeException e) {
            Log.e(TAG, "download failed: " + path, e);
            return null;
        }
        return part.renameTo(file) ? file.getAbsolutePath() : null;
    }
}
