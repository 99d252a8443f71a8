package com.evdarex.sliao.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.third.Third;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shares the app: the self user's invitation link as a web page, through Third, to one platform.
 * The listener hears the result on the main thread; a failure to get the link is a failed share.
 */
public final class ShareUtil {
    private ShareUtil() {
    }

    public static void shareApp2WeChatSession(Third.ShareListener listener) {
        shareApp(Third.PLATFORM_WECHAT_SESSION, listener);
    }

    public static void shareApp2WeChatTimeLine(Third.ShareListener listener) {
        shareApp(Third.PLATFORM_WECHAT_TIMELINE, listener);
    }

    public static void shareApp2QQ(Third.ShareListener listener) {
        shareApp(Third.PLATFORM_QQ, listener);
    }

    public static void shareApp2QZone(Third.ShareListener listener) {
        shareApp(Third.PLATFORM_QZONE, listener);
    }

    @SuppressLint("CheckResult")
    private static void shareApp(int platform, Third.ShareListener listener) {
        MoLiaoRepository.getInstance()
                .getInvitationShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> Third.getInstance().shareWebPage(platform, url,
                                Utils.getApp().getString(R.string.app_share_app_title),
                                Utils.getApp().getString(R.string.app_share_app_description), listener),
                        throwable -> listener.onFailed(platform, TextUtils.isEmpty(throwable.getMessage())
                                ? Utils.getApp().getString(com.evdarex.common.R.string.common_failed)
                                : throwable.getMessage()));
    }
}
