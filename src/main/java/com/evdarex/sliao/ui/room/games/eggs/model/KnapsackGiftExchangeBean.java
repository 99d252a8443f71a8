/*
 * A mutable holder for one bag gift that can pass through a Parcel between screens. It writes and
 * reads its fields in the same fixed order. Nothing in the bean keeps exchange and exchangeNum in
 * step, so callers must set both.
 */
package com.evdarex.sliao.ui.room.games.eggs.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift of the bag offered for exchange: what it is, how many are owned (num), and how many of
 * them are chosen (exchangeNum; exchange is set while that is above 0). price is what one is
 * worth in diamonds.
 */
public class KnapsackGiftExchangeBean implements Parcelable {
    private long id;
    private double price;
    private int exchangeNum;
    private boolean exchange;
    private String name;
    private String icon;
    private long num;

    /**
     * The fields start as 0, false and null until the setters fill them.
     */
    public KnapsackGiftExchangeBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getExchangeNum() {
        return exchangeNum;
    }

    public void setExchangeNum(int exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    public boolean isExchange() {
        return exchange;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    /**
     * The reads follow writeToParcel exactly: long, double, int, byte, string, string, long.
     * Changing the order on one side only shifts every later field.
     */
    protected KnapsackGiftExchangeBean(Parcel in) {
        id = in.readLong();
        price = in.readDouble();
        exchangeNum = in.readInt();
        // The boolean travels as a byte, 1 or 0, and any non-zero byte reads back as true.
        exchange = in.readByte() != 0;
        name = in.readString();
        icon = in.readString();
        num = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeDouble(price);
        dest.writeInt(exchangeNum);
        dest.writeByte((byte) (exchange ? 1 : 0));
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeLong(num);
    }

    @Override
    public int describeContents() {
        // The bean holds no file descriptors, so it reports no special contents.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild the bean from a Parcel. newArray supports
     * typed arrays of the bean.
     */
    public static final Creator<KnapsackGiftExchangeBean> CREATOR = new Creator<KnapsackGiftExchangeBean>() {
        @Override
        public KnapsackGiftExchangeBean createFromParcel(Parcel in) {
            return new KnapsackGiftExchangeBean(in);
        }

        @Override
        public KnapsackGiftExchangeBean[] newArray(int size) {
            return new KnapsackGiftExchangeBean[size];
        }
    };
}
