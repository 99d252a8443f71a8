/*
 * A plain mutable holder, filled through setters by whoever picks the video; nothing is validated,
 * so a field never set stays null or 0.
 */
package com.evdarex.sliao.ui.home.bean;

/**
 * A video picked for a moment: its file, length (ms) and picture size (pixels).
 */
public class VideoInfoBean {
    private String fileName;
    private String localPath;
    private long mDuration;
    private int mWidth;
    private int mHeight;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * The getters and setters keep the fields' m prefix in their names, so callers use
     * getmDuration, getmWidth and getmHeight.
     */
    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }
}
