/*
 * Plain holder for the signed-in session, which Gson turns into and out of JSON inside
 * SelfInfoProxy. It has no locking of its own; SelfInfoProxy's lock guards it. Info is the account
 * part, copied out of a server UserInfoBean by fromBean. Gson uses the field names as JSON keys,
 * so renaming a field loses its value from a session already stored.
 */
package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

/**
 * The signed-in user's session as {@link com.evdarex.datacenter.proxy.SelfInfoProxy} stores it.
 */
public class SelfInfo {
    /**
     * Null in a new session; SelfInfoProxy.getToken passes that null straight through.
     */
    String token;
    Info info;
    TUser userInfo;
    TUserExtendInfo userExtendInfo;
    /**
     * A boxed Long, so that "no family" stays null across a JSON round trip instead of reading
     * back as 0.
     */
    Long familyId;
    InfoBean vip;
    /**
     * Primitives default to 0, so a new or cleared session reports 0 diamonds and a 0
     * first-recharge deadline.
     */
    long diamond;
    long firstRechargeDiscountDeadline;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public TUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TUser userInfo) {
        this.userInfo = userInfo;
    }

    public TUserExtendInfo getUserExtendInfo() {
        return userExtendInfo;
    }

    public void setUserExtendInfo(TUserExtendInfo userExtendInfo) {
        this.userExtendInfo = userExtendInfo;
    }

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public InfoBean getVip() {
        return vip;
    }

    public void setVip(InfoBean vip) {
        this.vip = vip;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public long getFirstRechargeDiscountDeadline() {
        return firstRechargeDiscountDeadline;
    }

    public void setFirstRechargeDiscountDeadline(long firstRechargeDiscountDeadline) {
        this.firstRechargeDiscountDeadline = firstRechargeDiscountDeadline;
    }

    /**
     * The account side of the signed-in user: id, bound phone, password and third-party binds.
     */
    public static class Info {
        private long userId;
        private String phone;
        private boolean setPassword;
        private boolean bindWechat;
        private boolean bindQQ;
        private boolean bindWeibo;

        /**
         * Copies each account field from the bean at once. A null bean throws NullPointerException
         * on the first getter call.
         */
        public static Info fromBean(UserInfoBean bean) {
            Info info = new Info();
            info.userId = bean.getUserId();
            info.phone = bean.getPhone();
            info.setPassword = bean.getSetPassword();
            info.bindWechat = bean.getBindWechat();
            info.bindQQ = bean.getBindQQ();
            info.bindWeibo = bean.getBindWeibo();
            return info;
        }

        public long getUserId() {
            return userId;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Editing an Info taken from SelfInfoProxy.getInfo changes the held session, but the
         * change reaches preferences only at the proxy's next save.
         */
        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean getSetPassword() {
            return setPassword;
        }

        public void setSetPassword(boolean setPassword) {
            this.setPassword = setPassword;
        }

        public void setBindWechat(boolean bindWechat) {
            this.bindWechat = bindWechat;
        }

        public void setBindQQ(boolean bindQQ) {
            this.bindQQ = bindQQ;
        }

        public void setBindWeibo(boolean bindWeibo) {
            this.bindWeibo = bindWeibo;
        }
    }
}
