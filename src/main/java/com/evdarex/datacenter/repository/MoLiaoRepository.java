package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.http.modules.business.moliao.user.sign.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.sign.beans.SignInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.task.beans.RegisterAwardBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRegisterInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.invite.beans.ParentIdBean;

import android.util.Log;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.Api;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.share.beans.InvitationCodeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.share.beans.InviteesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.share.beans.ShareUrlBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;

import io.reactivex.Single;

import java.util.List;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans.FamilyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans.WorldBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans.WorldBean;
import com.evdarex.datacenter.repository.beans.GiftParams;
import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;

import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

import java.util.List;

/**
 * The MoLiao business: config, dictionaries, gifts and the self user's switches; changes are
 * posted on this bus.
 */
public class MoLiaoRepository extends BaseRepository {
    private static final String TAG = "MoLiaoRepository";
    private static volatile MoLiaoRepository sInstance;

    public static MoLiaoRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRepository();
                }
            }
        }
        return sInstance;
    }

    private volatile boolean mAlwaysServiceOpened;
    private volatile boolean mIsNewGift;

    private volatile ConfigBean mConfig;
    private volatile LevelConfigBean mIntimacyLevelConfig;
    private volatile boolean mIntimacyLevelConfigFetching;

    private MoLiaoRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.config()
                .subscribe(r -> mConfig = r, e -> Log.e(TAG, "get hall config failed", e));
        // fetched at start too, so profiles shown before any choice dialog read their attributes
        getDicsPreferLocal().subscribe(r -> {
        }, e -> Log.e(TAG, "get dics failed", e));
        fetchIntimacyLevelConfig();
    }

    /**
     * The hall config fetched at start; an empty one until it arrives.
     */
    public ConfigBean getConfigFromLocal() {
        ConfigBean config = mConfig;
        return config != null ? config : new ConfigBean();
    }

    /**
     * The self user's invitation code, and whether it may still bind to an inviter.
     */
    public Single<InvitationCodeBean> getSelfInvitationCode() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.share.Api.code();
    }

    /**
     * The link that invites with the self user's code.
     */
    public Single<String> getInvitationShareUrl() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.share.Api.url()
                .map(ShareUrlBean::getUrl);
    }

    /**
     * A page of the users the self user invited, newest first.
     *
     * @param type   one of share.Api's INVITEES_TYPE_ values
     * @param lastId the user id of the last invitee of the previous page, null for the first page
     */
    public Single<InviteesBean> getInvitees(int type, Long lastId, int num) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.share.Api.invitees(type, lastId, num);
    }

    /**
     * Buys gifts with diamonds and sends them to one user.
     */
    public Single<GiftShopBean> giftShop(GiftParams params) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftShop(params);
    }

    /**
     * Sends gifts from the bag to one user.
     */
    public Single<GiftBagBean> giftBag(long userId, long giftId, int num, int type) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftBag(userId, giftId, num, type);
    }

    /**
     * Sends one heartbeat gift, bought with diamonds, to a user in chat.
     */
    public Single<Optional<HeartbeatBean>> heartbeatGift(long userId, long giftId) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.gift.Api.heartbeat(userId, giftId);
    }

    /**
     * Buys num gifts for each of the square users and sends them.
     */
    public Single<WorldBean> sendWorldGift(List<Long> userIds, long giftId, int num) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.gift.Api.world(userIds, giftId, num);
    }

    /**
     * Sends num bag gifts to each of the square users.
     */
    public Single<WorldBagBean> sendWorldBagGift(List<Long> userIds, long giftId, int num) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.gift.Api.worldBag(userIds, giftId, num);
    }

    /**
     * Buys num gifts for each of the family's members given and sends them.
     */
    public Single<FamilyBean> familySendGift(long familyId, List<Long> userIds, long giftId, int num) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.gift.Api.family(familyId, userIds, giftId, num);
    }

    @Subscribe
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        mAlwaysServiceOpened = event.isOpened();
        getEventBus().post(event);
    }

    @Subscribe
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        mIsNewGift = event.isNew();
        getEventBus().post(event);
    }

    /**
     * The hall config changed: it is fetched anew, and the change relayed once it is here.
     */
    @Subscribe
    public void onMoLiaoConfigChangedEvent(MoLiaoConfigChangedEvent event) {
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.config()
                .subscribe(r -> {
                    mConfig = r;
                    getEventBus().post(event);
                }, e -> Log.e(TAG, "get hall config failed", e));
    }

    @Subscribe
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * The switches belong to the signed-out user.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        mAlwaysServiceOpened = false;
        mIsNewGift = false;
    }

    /**
     * The parent account the self user is bound to (its parentId is null while there is none).
     */
    public Single<ParentIdBean> parentId() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invite.Api.parentId();
    }

    /**
     * Binds the self user to the parent whose invitation code this is.
     */
    public Single<Boolean> bindCode(String code) {
        return bindCode(0, code, null);
    }

    /**
     * Type 0 binds by invitation code; type 1 applies with the parent's user id and the
     * comma-separated screenshot URLs, for review.
     */
    public Single<Boolean> bindCode(int type, String code, String images) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invite.Api
                .bind(type, code, images)
                .map(r -> true);
    }

    private volatile DicsBean mDics;

    /**
     * The profile dictionaries held here, or null before they were fetched.
     */
    public DicsBean getDicsFromLocal() {
        return mDics;
    }

    /**
     * The dictionaries held here, or else fetched from the server and then held.
     */
    public Single<DicsBean> getDicsPreferLocal() {
        DicsBean dics = mDics;
        if (dics != null) {
            return Single.just(dics);
        }
        return Api.getDics().doOnSuccess(r -> mDics = r);
    }

    /**
     * The self user's profile video and its review state.
     */
    public Single<MyBean> getMyVideoInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.my();
    }

    /**
     * The self user's profile tasks as last fetched. They are fetched again now: the new list is
     * posted as MoLiaoUserInfoTasksChangedEvent on this bus.
     */
    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTaskList() {
        MoLiaoTaskManager.getInstance().refreshUserInfoTasks();
        return MoLiaoTaskManager.getInstance().getUserInfoTasks();
    }

    /**
     * The intimacy levels fetched at start; null until they arrive (a missing config is fetched
     * again, for a later call).
     */
    @Nullable
    public LevelConfigBean getIntimacyLevelConfigFromLocal() {
        LevelConfigBean config = mIntimacyLevelConfig;
        if (config == null) {
            fetchIntimacyLevelConfig();
        }
        return config;
    }

    private void fetchIntimacyLevelConfig() {
        if (mIntimacyLevelConfigFetching) {
            return;
        }
        mIntimacyLevelConfigFetching = true;
        com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.levelConfig()
                .doFinally(() -> mIntimacyLevelConfigFetching = false)
                .subscribe(r -> mIntimacyLevelConfig = r, e -> Log.e(TAG, "get intimacy level config failed", e));
    }

    /**
     * The quick words of chat: the user's own first, then the first num of the catalogue.
     */
    public Single<MoLiaoQuickWordsListBean> getQuickWords(int num) {
        MoLiaoQuickWordsProxy proxy = MoLiaoQuickWordsProxy.getInstance();
        return Single.zip(proxy.getCustomQuickWords(), proxy.getQuickWords(num), (custom, catalogue) -> {
            List<MoLiaoQuickWordsListBean.ItemBean> words = new ArrayList<>();
            for (String item : custom) {
                words.add(new MoLiaoQuickWordsListBean.ItemBean(item, true));
            }
            for (String item : catalogue) {
                words.add(new MoLiaoQuickWordsListBean.ItemBean(item, false));
            }
            return new MoLiaoQuickWordsListBean(words);
        });
    }

    /**
     * Removes one of the user's own quick words; false when the words are not one of them.
     */
    public boolean removeCustomQuickWords(String words) {
        return MoLiaoQuickWordsProxy.getInstance().removeCustomQuickWords(words);
    }

    /**
     * Whether the self user leads a team (has invited users bound to it).
     */
    public Single<Boolean> amIGroupLeader() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.team.Api.isLeader();
    }

    /**
     * Asks to join the family with a message to its leader, who decides later.
     */
    public Single<Optional<ApplyBean>> applyJoinFamily(long familyId, String content) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.apply(familyId, content);
    }

    private static final String PREFERENCES = "datacenter_moliao";
    private static final String KEY_VIP_INTRO_NOT_SHOW_DAY = "vipIntroNotShowDay";
    private static final String KEY_SIGN_INFO_SHOWED_DAY = "signInfoShowedDay";

    /**
     * VIP特权
     */
    public Single<PrivilegesBean> getVipPrivileges() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.vip.Api.privileges();
    }

    /**
     * VIP介绍弹窗今天是否还可以显示（用户没有选择“今日不再提示”）
     */
    public boolean shouldShowVipIntro() {
        return !today().equals(preferences().getString(KEY_VIP_INTRO_NOT_SHOW_DAY, null));
    }

    /**
     * 今天不再显示VIP介绍弹窗
     */
    public void setTodayNotShowVIPIntro() {
        preferences().edit().putString(KEY_VIP_INTRO_NOT_SHOW_DAY, today()).apply();
    }

    /**
     * The new-user gift task of the self user; empty when there is none.
     */
    public Single<Optional<MoLiaoTaskRegisterInfo>> getRegisterInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.task.Api.registerInfo();
    }

    /**
     * Claims the new-user gift; the coins arrive on the self user's account.
     */
    public Single<RegisterAwardBean> receiveRegisterAward(int taskId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.task.Api.registerAward(taskId);
    }

    /**
     * Whether the sign-in dialog may still be offered today (it is offered once a day).
     */
    public boolean shouldShowSignInfo() {
        return !today().equals(preferences().getString(KEY_SIGN_INFO_SHOWED_DAY, null));
    }

    /**
     * The sign-in dialog was offered today.
     */
    public void setSignInfoShowed() {
        preferences().edit().putString(KEY_SIGN_INFO_SHOWED_DAY, today()).apply();
    }

    public Single<SignInfoBean> getSignInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.sign.Api.signInfo();
    }

    /**
     * Signs the self user in for today.
     */
    public Single<SignBean> sign() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.sign.Api.sign();
    }

    private static SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
