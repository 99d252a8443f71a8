/*
 * Part of the API server stand-in: a user's profile and account (phone, password, binds,
 * certification, VIP, extended info, follows), kept in the user's state.
 */
package com.evdarex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Profile {
    public String nickName;
    public String portrait;
    public int gender = 1;
    public String sign;
    public String region;
    public Long birthday;
    public String job;
    public int star;
    public String phone;
    /** Hash of the (client-encrypted) password, null while none is set. */
    public String password;
    public boolean bindWechat;
    public boolean bindQQ;
    public boolean bindWeibo;
    public boolean isCertified;
    public boolean isRealPerson;
    public boolean isCharged;
    public int vip;
    public long vipExpireTime;
    public String hometown;
    public String city;
    public long[] attributes;
    public List<String> tags;
    /** The Alipay account withdrawals go to, null while none is bound. */
    public String alipayAccount;
    /** Real-person certification: -1 none, 0 under review, 2 refused (passed is isRealPerson). */
    public int realPersonState = -1;
    public String realPersonCertifyId;
    public String realPersonPic;
    /** Token of the last verify of the bound phone, which allows changing it. */
    public String changePhoneToken;
    /** Users this one follows: user id -> follow sequence number (higher is newer). */
    public final Map<Long, Long> focuses = new LinkedHashMap<>();

    /** The profile of this user, made on first use. */
    public static synchronized Profile of(Store.User user) {
        Profile profile = (Profile) user.state.get("profile");
        if (profile == null) {
            profile = new Profile();
            profile.nickName = "用户" + user.userId;
            user.state.put("profile", profile);
        }
        return profile;
    }

    public boolean isVip() {
        return vip > 0 && vipExpireTime > System.currentTimeMillis();
    }

    /** The public profile as the app's UserInfoBean reads it. */
    public Map<String, Object> toUser(long userId) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("userId", userId);
        json.put("nickName", nickName);
        json.put("portrait", portrait);
        json.put("gender", gender);
        json.put("sign", sign);
        json.put("region", region);
        json.put("birthday", birthday);
        json.put("job", job);
        json.put("star", star);
        json.put("isCertified", isCertified);
        json.put("isRealPerson", isRealPerson);
        json.put("isCharged", isCharged);
        json.put("isVip", isVip());
        return json;
    }

    /** The public profile plus the account side, for the user's own eyes. */
    public Map<String, Object> toSelf(long userId) {
        Map<String, Object> json = toUser(userId);
        json.put("phone", phone);
        json.put("setPassword", password != null);
        json.put("bindWechat", bindWechat);
        json.put("bindQQ", bindQQ);
        json.put("bindWeibo", bindWeibo);
        return json;
    }

    /** The extended profile as the app's TUserExtendInfo reads it. */
    public Map<String, Object> toExtend(long userId) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("userId", userId);
        json.put("hometown", hometown);
        json.put("city", city);
        json.put("attributes", attributes == null ? new long[0] : attributes);
        json.put("tags", tags == null ? new ArrayList<>() : tags);
        return json;
    }
}
