/*
 * A room seat number wrapped so it can pass between screens as a Parcelable and be sorted by seat
 * order.
 */
package com.evdarex.sliao.ui.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room seat a gift can go to; seats sort by their index, the order the room shows them in.
 */
public class SendGiftSeatBean implements Parcelable, Comparable<SendGiftSeatBean> {
    private final int index;

    public SendGiftSeatBean(int index) {
        this.index = index;
    }

    /**
     * Reads the single int that writeToParcel writes; any added field must be written and read in
     * the same order.
     */
    private SendGiftSeatBean(Parcel in) {
        index = in.readInt();
    }

    @Override
    public int compareTo(SendGiftSeatBean o) {
        // Integer.compare orders seat 2 before seat 5 and cannot overflow the way subtraction
        // could.
        return Integer.compare(index, o.index);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendGiftSeatBean> CREATOR = new Creator<SendGiftSeatBean>() {
        @Override
        public SendGiftSeatBean createFromParcel(Parcel in) {
            return new SendGiftSeatBean(in);
        }

        @Override
        public SendGiftSeatBean[] newArray(int size) {
            return new SendGiftSeatBean[size];
        }
    };
}
