/*
 * Holds one user's profile as plain mutable fields with getters and setters, and implements
 * Android's Parcelable so a user can travel in a Bundle. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, and CREATOR is what the framework calls to
 * rebuild an instance from a parcel.
 */
package com.evdarex.datacenter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the app keeps it: the cached profile of the signed-in user and of the users it met.
 * Parcelable, as dialogs take users in their arguments.
 */
public class TUser implements Parcelable {
    private long userId;
    private String nickName;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    /**
     * Boxed so that an unset birthday can be null rather than 0.
     */
    private Long birthday;
    private String job;
    private int star;
    private boolean isCertified;
    private boolean isRealPerson;
    private boolean isCharged;
    private boolean isVip;

    public TUser() {
    }

    /**
     * A copy, so a cached user can be changed and saved without touching the one in use.
     */
    public TUser(TUser user) {
        // Every field is a primitive, a String or a Long, all immutable, so this field-by-field
        // copy shares nothing changeable with the source; a null user throws NullPointerException
        // here.
        userId = user.userId;
        nickName = user.nickName;
        portrait = user.portrait;
        gender = user.gender;
        sign = user.sign;
        region = user.region;
        birthday = user.birthday;
        job = user.job;
        star = user.star;
        isCertified = user.isCertified;
        isRealPerson = user.isRealPerson;
        isCharged = user.isCharged;
        isVip = user.isVip;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The name shown for this user.
     */
    public String getShowName() {
        // Returns nickName as is, so a null nickname gives a null name to show.
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * 0 female, 1 male.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Milliseconds, or null when not set.
     */
    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public boolean getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(boolean isCertified) {
        this.isCertified = isCertified;
    }

    public boolean getIsRealPerson() {
        return isRealPerson;
    }

    public void setIsRealPerson(boolean isRealPerson) {
        this.isRealPerson = isRealPerson;
    }

    public boolean getIsCharged() {
        return isCharged;
    }

    public void setIsCharged(boolean isCharged) {
        this.isCharged = isCharged;
    }

    /**
     * Named isVip, unlike the getIsX form of the other flags.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    /**
     * Must read in the same order writeToParcel writes; a field added to only one side, or at a
     * different position, shifts every later read into the wrong slot.
     */
    private TUser(Parcel in) {
        userId = in.readLong();
        nickName = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        sign = in.readString();
        region = in.readString();
        // readValue gives back null when writeValue wrote null, so an unset birthday stays null
        // after the round trip.
        birthday = (Long) in.readValue(Long.class.getClassLoader());
        job = in.readString();
        star = in.readInt();
        // Each boolean travels as an int, 1 for true and 0 for false; any nonzero value reads as
        // true.
        isCertified = in.readInt() != 0;
        isRealPerson = in.readInt() != 0;
        isCharged = in.readInt() != 0;
        isVip = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(sign);
        dest.writeString(region);
        // writeValue, not writeLong, because birthday may be null.
        dest.writeValue(birthday);
        dest.writeString(job);
        dest.writeInt(star);
        dest.writeInt(isCertified ? 1 : 0);
        dest.writeInt(isRealPerson ? 1 : 0);
        dest.writeInt(isCharged ? 1 : 0);
        dest.writeInt(isVip ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * The Parcelable contract finds this static field by the exact name CREATOR, so renaming it
     * breaks unparceling.
     */
    public static final Creator<TUser> CREATOR = new Creator<TUser>() {
        @Override
        public TUser createFromParcel(Parcel in) {
            return new TUser(in);
        }

        @Override
        public TUser[] newArray(int size) {
            return new TUser[size];
        }
    };
}
