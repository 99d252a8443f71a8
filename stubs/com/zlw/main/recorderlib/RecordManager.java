/*
 * Stand-in for the zlw recorder library (com.zlw.main.recorderlib, not served): records the
 * microphone with Android's MediaRecorder into an AAC clip (.m4a) in the app's cache and hands the
 * file to the result listener when recording stops.
 */
package com.zlw.main.recorderlib;

import android.media.MediaRecorder;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static volatile RecordManager instance;

    private RecordResultListener recordResultListener;
    private MediaRecorder recorder;
    private File file;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public void setRecordResultListener(RecordResultListener recordResultListener) {
        this.recordResultListener = recordResultListener;
    }

    /** Starts recording into a new file; does nothing while a recording runs. */
    public void start() {
        if (recorder != null) {
            return;
        }
        File dir = new File(Utils.getApp().getCacheDir(), "Record");
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".m4a";
        file = new File(dir, name);
        recorder = new MediaRecorder();
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // MediaRecorder's own prepare() opens the path the same way before writing to it.
            if (!file.exists() && !file.createNewFile()) {
                throw new IOException("cannot create " + file);
            }
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start failed", e);
            recorder.release();
            recorder = null;
            file.delete();
            file = null;
        }
    }

    /** Stops the recording and hands its file to the result listener; does nothing when idle. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        File result = file;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was taken: there is no clip.
            Log.e(TAG, "stop failed", e);
            result.delete();
            result = null;
        } finally {
            recorder.release();
            recorder = null;
            file = null;
        }
        if (result != null && recordResultListener != null) {
            recordResultListener.onResult(result);
        }
    }
}
