package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A party offered for sharing; handed on as it is to the share screen.
 */
public class SharePartyBean implements Parcelable {
    public static final Creator<SharePartyBean> CREATOR = new Creator<SharePartyBean>() {
        @Override
        public SharePartyBean createFromParcel(Parcel in) {
            return new SharePartyBean();
        }

        @Override
        public SharePartyBean[] newArray(int size) {
            return new SharePartyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
