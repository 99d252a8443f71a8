/*
 * Carries one preview entry to the preview library through IThumbViewInfo, which reads only getUrl
 * and getBounds. Callers fill the bean through its setters, and it travels between screens as a
 * Parcelable that CREATOR rebuilds with the Parcel constructor.
 */
package com.evdarex.sliao.ui.user.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture or video of the preview: its address, whether that is a file on this device, its
 * kind (1 picture, 2 video) and where its thumbnail sits on screen.
 */
public class HeartImageAndVideoBean implements IThumbViewInfo {
    private String iUrl;
    private boolean localUrl;
    private int type;
    private Rect itemBounds;

    public HeartImageAndVideoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, byte, int, then
     * Rect. Changing one side without the other shifts every later field.
     */
    protected HeartImageAndVideoBean(Parcel in) {
        iUrl = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        localUrl = in.readByte() != 0;
        type = in.readInt();
        itemBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<HeartImageAndVideoBean> CREATOR = new Creator<HeartImageAndVideoBean>() {
        @Override
        public HeartImageAndVideoBean createFromParcel(Parcel in) {
            return new HeartImageAndVideoBean(in);
        }

        @Override
        public HeartImageAndVideoBean[] newArray(int size) {
            return new HeartImageAndVideoBean[size];
        }
    };

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public void setLocalUrl(boolean localUrl) {
        this.localUrl = localUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItemBounds(Rect itemBounds) {
        this.itemBounds = itemBounds;
    }

    @Override
    public String getUrl() {
        return iUrl;
    }

    @Override
    public Rect getBounds() {
        return itemBounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iUrl);
        dest.writeByte((byte) (localUrl ? 1 : 0));
        dest.writeInt(type);
        // A null itemBounds is written as null and reads back as null.
        dest.writeParcelable(itemBounds, flags);
    }
}
