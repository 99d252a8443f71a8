/*
 * Holds a decoded user profile. Only userId, phone and the password and bind flags have getters.
 * The other fields are read only by toTUser, which copies the thirteen profile fields into a new
 * TUser.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A user's profile as the server sends it; for the signed-in user it also carries the account
 * side (bound phone, password set, third-party binds).
 */
public class UserInfoBean {
    private long userId;
    private String nickName;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    /**
     * Among the non-string fields, only birthday is boxed, so it can stay null while gender, star
     * and the flags default to 0 or false.
     */
    private Long birthday;
    private String job;
    private int star;
    private boolean isCertified;
    private boolean isRealPerson;
    private boolean isCharged;
    private boolean isVip;
    /**
     * phone and the four flags below it have getters but are left out of toTUser.
     */
    private String phone;
    private boolean setPassword;
    private boolean bindWechat;
    private boolean bindQQ;
    private boolean bindWeibo;

    public long getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getSetPassword() {
        return setPassword;
    }

    public boolean getBindWechat() {
        return bindWechat;
    }

    public boolean getBindQQ() {
        return bindQQ;
    }

    public boolean getBindWeibo() {
        return bindWeibo;
    }

    /**
     * Builds a fresh TUser on each call. phone, setPassword and the three bind flags are not
     * copied, so a TUser made here lacks them.
     */
    public TUser toTUser() {
        TUser user = new TUser();
        user.setUserId(userId);
        user.setNickName(nickName);
        user.setPortrait(portrait);
        user.setGender(gender);
        user.setSign(sign);
        user.setRegion(region);
        user.setBirthday(birthday);
        user.setJob(job);
        user.setStar(star);
        user.setIsCertified(isCertified);
        user.setIsRealPerson(isRealPerson);
        user.setIsCharged(isCharged);
        user.setIsVip(isVip);
        return user;
    }
}
