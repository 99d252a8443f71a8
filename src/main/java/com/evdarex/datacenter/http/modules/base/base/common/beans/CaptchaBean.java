package com.evdarex.datacenter.http.modules.base.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image captcha: the id sent back with the typed code, and the image to show. Parcelable so a
 * dialog can keep it in its arguments.
 */
public class CaptchaBean implements Parcelable {
    private String captchaId;
    private String captchaUrl;

    public String getCaptchaId() {
        return captchaId;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captchaId);
        dest.writeString(captchaUrl);
    }

    private CaptchaBean(Parcel in) {
        captchaId = in.readString();
        captchaUrl = in.readString();
    }

    public static final Creator<CaptchaBean> CREATOR = new Creator<CaptchaBean>() {
        @Override
        public CaptchaBean createFromParcel(Parcel source) {
            return new CaptchaBean(source);
        }

        @Override
        public CaptchaBean[] newArray(int size) {
            return new CaptchaBean[size];
        }
    };
}
