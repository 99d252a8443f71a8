/*
 * An immutable value for one recorded clip, built either from its three values or from a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: path, name,
 * duration. If one of them changes without the other, the values read back land in the wrong
 * fields.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice clip recorded for a moment: its file and length (ms). The recording screen hands it back
 * in its result Intent, hence Parcelable.
 */
public class VoiceInfoBean implements Parcelable {
    private final String localPath;
    private final String fileName;
    private final long mDuration;

    public VoiceInfoBean(String localPath, String fileName, long mDuration) {
        this.localPath = localPath;
        this.fileName = fileName;
        this.mDuration = mDuration;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; a null string written there comes
     * back as null.
     */
    protected VoiceInfoBean(Parcel in) {
        localPath = in.readString();
        fileName = in.readString();
        mDuration = in.readLong();
    }

    /**
     * Parcelable needs this so the receiving side can rebuild the bean from the result Intent's
     * extras.
     */
    public static final Creator<VoiceInfoBean> CREATOR = new Creator<VoiceInfoBean>() {
        @Override
        public VoiceInfoBean createFromParcel(Parcel in) {
            return new VoiceInfoBean(in);
        }

        @Override
        public VoiceInfoBean[] newArray(int size) {
            return new VoiceInfoBean[size];
        }
    };

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getmDuration() {
        return mDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(fileName);
        dest.writeLong(mDuration);
    }
}
