package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The voice-room config: the gifts (which bag items are) and the dresses.
 */
public class ConfigBean {
    private List<GiftBean> gifts;
    private List<DressBean> dresses;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    /**
     * The gift with this id, or null.
     */
    public GiftBean getGiftById(long giftId) {
        for (GiftBean gift : gifts) {
            if (gift.getGiftId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    /**
     * The dress with this item id, or null.
     */
    public DressBean getDressById(long itemId) {
        for (DressBean dress : dresses) {
            if (dress.getItemId() == itemId) {
                return dress;
            }
        }
        return null;
    }

    /**
     * Parcelable, so shop items and dialog arguments can carry it.
     */
    public static class GiftBean implements Parcelable {
        private long giftId;
        private String name;
        private String icon;
        private String effect;
        private int type;

        public long getGiftId() {
            return giftId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * The animation played when it is sent.
         */
        public String getEffect() {
            return effect;
        }

        public int getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(giftId);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(effect);
            dest.writeInt(type);
        }

        private GiftBean(Parcel in) {
            giftId = in.readLong();
            name = in.readString();
            icon = in.readString();
            effect = in.readString();
            type = in.readInt();
        }

        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel source) {
                return new GiftBean(source);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };
    }

    public static class DressBean {
        private long itemId;

        public long getItemId() {
            return itemId;
        }
    }
}
