/*
 * Describes one gift shop entry: a gift plus its price, an optional original price and two female
 * discount values. It is Parcelable so it can be passed through Android Parcels. writeToParcel and
 * the private Parcel constructor must handle the fields in the same order, and CREATOR is the
 * entry point the platform uses to rebuild instances.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public final class GiftShopItemBean implements Parcelable {
    private ConfigBean.GiftBean gift;
    /**
     * A plain double, so an unset price reads as 0.0; the original price below is a boxed Double
     * and can stay null.
     */
    private double price;
    //原始价格
    private Double originalPrice;
    private float femaleDiscount;
    //展示礼物的女生折扣
    private float displayGiftFemaleDiscount;

    public GiftShopItemBean() {
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getFemaleDiscount() {
        return femaleDiscount;
    }

    public void setFemaleDiscount(float femaleDiscount) {
        this.femaleDiscount = femaleDiscount;
    }

    public float getDisplayGiftFemaleDiscount() {
        return displayGiftFemaleDiscount;
    }

    public void setDisplayGiftFemaleDiscount(float displayGiftFemaleDiscount) {
        this.displayGiftFemaleDiscount = displayGiftFemaleDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: gift, price, originalPrice, femaleDiscount,
        // displayGiftFemaleDiscount. The Parcel constructor reads in exactly this order, and
        // reordering either side shifts every later value.
        dest.writeParcelable(this.gift, flags);
        dest.writeDouble(this.price);
        // writeValue tags the value with its type, so a null originalPrice survives the round
        // trip, which writeDouble could not do.
        dest.writeValue(this.originalPrice);
        dest.writeFloat(this.femaleDiscount);
        dest.writeFloat(this.displayGiftFemaleDiscount);
    }

    private GiftShopItemBean(Parcel in) {
        // The GiftBean class loader lets the Parcel resolve the concrete class that
        // writeParcelable wrote.
        this.gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
        this.price = in.readDouble();
        this.originalPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.femaleDiscount = in.readFloat();
        this.displayGiftFemaleDiscount = in.readFloat();
    }

    public static final Parcelable.Creator<GiftShopItemBean> CREATOR = new Parcelable.Creator<GiftShopItemBean>() {
        @Override
        public GiftShopItemBean createFromParcel(Parcel source) {
            return new GiftShopItemBean(source);
        }

        @Override
        public GiftShopItemBean[] newArray(int size) {
            return new GiftShopItemBean[size];
        }
    };
}
