/*
 * Stand-in for the app's facade over the payment and share SDKs (Alipay, WeChat pay and OpenSDK,
 * QQ), none of which is served. The installed checks ask the package manager. Billing answers
 * unpaid: every pay call reports a failure to its listener, never success. Sharing reports that
 * the app is not installed (or, when it is, that its SDK is not here).
 */
package com.evdarex.third;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

public class Third {
    public static final int PLATFORM_WECHAT_SESSION = 1;
    public static final int PLATFORM_WECHAT_TIMELINE = 2;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_QZONE = 4;

    /** Listener state of a failed payment (2 would be a cancel). */
    private static final int PAY_STATE_FAILED = 3;
    private static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";

    private static volatile Third instance;

    private Third() {
    }

    public static Third getInstance() {
        if (instance == null) {
            synchronized (Third.class) {
                if (instance == null) {
                    instance = new Third();
                }
            }
        }
        return instance;
    }

    public boolean isAliPayInstalled() {
        return isInstalled(PACKAGE_ALIPAY);
    }

    public boolean isWeChatInstalled() {
        return isInstalled(PACKAGE_WECHAT);
    }

    /** Pays an Alipay order (orderInfo as the server signed it). Not available here: fails. */
    public void aliPay(Activity activity, String orderInfo, AliPayListener listener) {
        listener.onFailed(PAY_STATE_FAILED, "当前环境不支持支付宝支付");
    }

    /** Pays a WeChat prepay order with the fields the server signed. Not available here: fails. */
    public void weChatPay(String appId, String partnerId, String prepayId, String packageValue,
                          String nonceStr, String timeStamp, String sign, WeChatPayListener listener) {
        listener.onFailed(PAY_STATE_FAILED, "当前环境不支持微信支付");
    }

    /**
     * Shares a web page to one of the PLATFORM_ targets. The share SDKs are not here: the listener
     * hears that the app is not installed, or, when it is, that sharing to it is not supported.
     */
    public void shareWebPage(int platform, String url, String title, String description, ShareListener listener) {
        boolean weChat = platform == PLATFORM_WECHAT_SESSION || platform == PLATFORM_WECHAT_TIMELINE;
        String app = weChat ? "微信" : "QQ";
        if (!isInstalled(weChat ? PACKAGE_WECHAT : PACKAGE_QQ)) {
            listener.onFailed(platform, "未安装" + app);
        } else {
            listener.onFailed(platform, "当前环境不支持分享到" + app);
        }
    }

    private static boolean isInstalled(String packageName) {
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Result of aliPay; state 2 of onFailed means the user cancelled, any other a failure. */
    public interface AliPayListener {
        void onSuccess();

        void onFailed(int state, String desc);
    }

    /** Result of weChatPay; state 2 of onFailed means the user cancelled, any other a failure. */
    public interface WeChatPayListener {
        void onSuccess();

        void onFailed(int state, String desc);
    }

    /** Result of a share; onFailed names the PLATFORM_ target and says why. */
    public interface ShareListener {
        void onSuccess();

        void onFailed(int platform, String msg);
    }
}
