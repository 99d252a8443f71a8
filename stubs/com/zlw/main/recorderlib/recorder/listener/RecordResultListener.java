/*
 * Stand-in for the zlw recorder library (com.zlw.main.recorderlib, not served): receives the clip
 * of a finished recording.
 */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    /** @param result the recorded clip */
    void onResult(File result);
}
