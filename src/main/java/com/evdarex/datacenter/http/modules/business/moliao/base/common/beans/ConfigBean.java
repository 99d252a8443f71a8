/*
 * Plain data holder for a set of configuration values, with a getter and setter per field. No
 * method does anything beyond reading or writing its own field. Primitive fields read as false or
 * zero when never set, whereas the boxed Boolean fields read as null. ContactBean pairs an int
 * type code with a string value, and the outer class holds an array of them.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigBean {
    private String splashUrl;
    private String fileServerUrl;
    private ShortcutBean shortcut;
    private String platformCode;
    private String customerService;
    private String mqttTopic;
    /**
     * The getter returns this same array reference, not a copy, so changes made through it alter
     * this bean. The field is null until set.
     */
    private ContactBean[] contacts;
    private String luckyGiftDesc;
    /**
     * Primitive flags default to false, so an unset flag cannot be told apart from an explicit
     * false. The same applies to showRedPacketBtn.
     */
    private boolean showUserTaskBtn;
    private boolean showRedPacketBtn;
    /**
     * Defaults to 0 when never set.
     */
    private int checkBoxVersion;
    private String defaultMaleHead;
    private String defaultFemaleHead;
    private String withdrawUrl;
    private String inviteImgUrl;
    private String bindAlipayUrl;
    private String userRatingIntroUrl;

    private String promotionGroupUrl;
    /**
     * Defaults to 0.0 when never set. The setter accepts any double, with no range check.
     */
    private double intimacyRatio;
    /**
     * Boxed, so null means the value was never set. Unboxing getWxLogin() straight into a boolean
     * throws NullPointerException in that case.
     */
    private Boolean wxLogin;
    /**
     * 是否显示亲密度
     */
    private Boolean showIntimacy;


    public String getPromotionGroupUrl() {
        return promotionGroupUrl;
    }

    public void setPromotionGroupUrl(String promotionGroupUrl) {
        this.promotionGroupUrl = promotionGroupUrl;
    }

    /**
     * Returns null when unset, so the same unboxing caution as getWxLogin applies.
     */
    public Boolean getShowIntimacy() {
        return showIntimacy;
    }

    public void setShowIntimacy(Boolean showIntimacy) {
        this.showIntimacy = showIntimacy;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setShortcut(ShortcutBean shortcut) {
        this.shortcut = shortcut;
    }

    public ShortcutBean getShortcut() {
        return shortcut;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setMqttTopic(String mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    public String getMqttTopic() {
        return mqttTopic;
    }

    public void setContacts(ContactBean[] contacts) {
        this.contacts = contacts;
    }

    public ContactBean[] getContacts() {
        return contacts;
    }

    public void setLuckyGiftDesc(String luckyGiftDesc) {
        this.luckyGiftDesc = luckyGiftDesc;
    }

    public String getLuckyGiftDesc() {
        return luckyGiftDesc;
    }

    public void setShowUserTaskBtn(boolean showUserTaskBtn) {
        this.showUserTaskBtn = showUserTaskBtn;
    }

    /**
     * Boolean getters here use the get prefix rather than is.
     */
    public boolean getShowUserTaskBtn() {
        return showUserTaskBtn;
    }

    public void setShowRedPacketBtn(boolean showRedPacketBtn) {
        this.showRedPacketBtn = showRedPacketBtn;
    }

    public boolean getShowRedPacketBtn() {
        return showRedPacketBtn;
    }

    public void setCheckBoxVersion(int checkBoxVersion) {
        this.checkBoxVersion = checkBoxVersion;
    }

    public int getCheckBoxVersion() {
        return checkBoxVersion;
    }

    public String getDefaultMaleHead() {
        return defaultMaleHead;
    }

    public void setDefaultMaleHead(String defaultMaleHead) {
        this.defaultMaleHead = defaultMaleHead;
    }

    public String getDefaultFemaleHead() {
        return defaultFemaleHead;
    }

    public void setDefaultFemaleHead(String defaultFemaleHead) {
        this.defaultFemaleHead = defaultFemaleHead;
    }

    public void setWithdrawUrl(String withdrawUrl) {
        this.withdrawUrl = withdrawUrl;
    }

    public String getWithdrawUrl() {
        return withdrawUrl;
    }

    public void setBindAlipayUrl(String bindAlipayUrl) {
        this.bindAlipayUrl = bindAlipayUrl;
    }

    public String getBindAlipayUrl() {
        return bindAlipayUrl;
    }

    public void setIntimacyRatio(double intimacyRatio) {
        this.intimacyRatio = intimacyRatio;
    }

    public double getIntimacyRatio() {
        return intimacyRatio;
    }

    public void setInviteImgUrl(String inviteImgUrl) {
        this.inviteImgUrl = inviteImgUrl;
    }

    public String getInviteImgUrl() {
        return inviteImgUrl;
    }


    public String getUserRatingIntroUrl() {
        return userRatingIntroUrl;
    }

    public void setUserRatingIntroUrl(String userRatingIntroUrl) {
        this.userRatingIntroUrl = userRatingIntroUrl;
    }

    public Boolean getWxLogin() {
        return wxLogin;
    }

    public void setWxLogin(Boolean wxLogin) {
        this.wxLogin = wxLogin;
    }

    /**
     * Holds one contact entry as a type code plus a value string.
     */
    public static class ContactBean {
        /**
         * Lint-only range of 0 to 4. Because retention is SOURCE, nothing checks the value once
         * the code is compiled.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({TYPE_PHONE, TYPE_MAIL, TYPE_QQ, TYPE_WE_CHAT, TYPE_OFFICIAL_ACCOUNT})
        public @interface Type {

        }

        public static final int TYPE_PHONE = 0;
        public static final int TYPE_MAIL = 1;
        public static final int TYPE_QQ = 2;
        public static final int TYPE_WE_CHAT = 3;
        public static final int TYPE_OFFICIAL_ACCOUNT = 4;

        private int type;
        private String value;

        /**
         * Stores any int as given. For example, setType(7) keeps 7 with no error.
         */
        public void setType(@Type int type) {
            this.type = type;
        }

        /**
         * Annotating the getter lets lint check comparisons and switch cases on the result against
         * the Type constants.
         */
        @Type
        public int getType() {
            return type;
        }

        /**
         * The value is stored as given, and no check ties it to the type code.
         */
        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
