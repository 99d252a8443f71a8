/*
 * Acts as the single access point for the signed-in user's own data: profile, extended profile,
 * VIP, balance, family, certification, photos, music, dress items, tones and tasks. Most methods
 * return an RxJava Single that calls a server Api, switches back to the main thread, and on
 * success writes the result into SelfInfoProxy, SelfToneProxy or UserInfoProxy so the local
 * getters stay in step. The constructor hooks into IM group events, MQTT notifications and several
 * repositories' event buses. Change events from those sources are re-posted on this repository's
 * own bus, so screens only subscribe here. Login refreshes the music and tone lists, and logout
 * clears them along with the guide flags.
 */
package com.evdarex.datacenter.repository;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.FocusChangedEvent;
import com.evdarex.datacenter.event.IsGuideCompletedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.mine.Api;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.ResetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.IDBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CoinLogsSum;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.MyChatPrice;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.TodayItemInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.WeChatBuyLog;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BindPhoneState;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.MoveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.manager.LocationManager;
import com.evdarex.datacenter.notify.UserCoinNumChangedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.SelfToneProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.datacenter.repository.beans.SelfOwnerVoiceRoomBean;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Process-wide singleton that caches a small amount of its own state (music list, guide flags) and
 * delegates the rest of the user's state to the proxies. It also receives MQTT notifications
 * through INotifyHandler.handleNotify.
 */
public class SelfRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = "SelfRepository";
    /**
     * Set from the IM listener on every received message whose sender ID is present; it is static
     * and overwritten each time, so it only ever holds the sender of the most recent message.
     */
    private static long lastMsgUserId;

    public long getLastMsgUserId() {
        return lastMsgUserId;
    }

    /**
     * Must stay volatile so that the double-checked locking in getInstance cannot hand another
     * thread a reference to a partly built instance.
     */
    private static volatile SelfRepository sInstance;

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls cheap, and the
     * second check inside the lock stops two racing threads from each running the constructor,
     * which would register listeners and bus subscribers twice.
     */
    public static SelfRepository getInstance() {
        if (sInstance == null) {
            synchronized (SelfRepository.class) {
                if (sInstance == null) {
                    sInstance = new SelfRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null until refreshMusicList succeeds, and reset to null on logout; musicDelete edits this
     * list in place and then posts it again.
     */
    private List<ListBean.MusicBean> mMusicList;
    /**
     * Defaults to true so that callers see the guide as completed until a real value is set;
     * onLogout restores this default.
     */
    private boolean mIsGuideCompleted = true;
    private boolean mIsGuideCompletedSynced;//是否从服务器同步过，本地有默认值可以先不同步

    /**
     * Runs once per process through getInstance, and every registration it makes lasts for the
     * singleton's lifetime. Calling it again would add duplicate IM listeners and duplicate bus
     * subscriptions, so each event would be handled twice.
     */
    private SelfRepository() {
        {
            // IM callbacks that can change the user's family membership all end in
            // getSelfFamilyIdFromServer. Failures are only logged, so the cached family ID stays
            // as it was when the request fails.
            DataCenter.getInstance().getIMSDK().addListener(new IImSDK.IMSDKEventListenerAdapter() {
                @Override
                public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                    super.onMemberEnter(groupID, memberList);
                    // Member joins in the world chat room group configured in MoLiaoRepository are
                    // skipped, so they never trigger a family ID refresh.
                    if (Objects.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom(), groupID)) {
                        return;
                    }
                    TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // With no cached self user there is no ID to compare against, so the event is
                    // ignored.
                    if (selfUserInfo == null) {
                        return;
                    }
                    long userId = selfUserInfo.getUserId();
                    for (V2TIMGroupMemberInfo info : memberList) {
                        // IM IDs are mapped back to numeric user IDs with IDConverterUtil. The
                        // refresh runs at most once per event, because the loop breaks on the
                        // first match even if the list holds the user more than once.
                        if (IDConverterUtil.getUserIdByIMId(info.getUserID()) == userId) {
                            getSelfFamilyIdFromServer()
                                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "getSelfFamilyIdFromServer failed"));
                            break;
                        }
                    }
                }

                @Override
                public void onMessageReceived(V2TIMMessage msg) {
                    super.onMessageReceived(msg);
                    if (msg != null) {
                        try {
                            // The sender ID is converted only when it is non-null and non-empty.
                            // Any exception from the conversion is caught and logged, so
                            // lastMsgUserId keeps its previous value.
                            if (msg.getUserID() != null && !StringUtils.isEmpty(msg.getUserID())) {
                                lastMsgUserId = IDConverterUtil.getUserIdByIMId(msg.getUserID());
                            }
                        } catch (Exception e) {
                            Log.e("新消息", "用户ID为空 ");
                        }
                    }
                }

                @Override
                public void onKickOffFromGroup(String groupID) {
                    // Being removed from any group, or any group being dismissed, triggers a
                    // refetch. No group ID is checked here, because the server answer decides the
                    // new family ID.
                    super.onKickOffFromGroup(groupID);
                    getSelfFamilyIdFromServer()
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "getSelfFamilyIdFromServer failed"));
                }

                @Override
                public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                    super.onGroupDismissed(groupID, opUser);
                    getSelfFamilyIdFromServer()
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "getSelfFamilyIdFromServer failed"));
                }
            });
        }
        // Registering as a notify handler routes MQTT notifications through handleNotify.
        VerifyRepository.getInstance().addNotifyHandler(this);

        // Subscribes this object to the event buses of the proxies and repositories below. The
        // @Subscribe handlers further down either forward those events or update the self caches.
        SelfInfoProxy.getInstance().getEventBus().register(this);
        SelfToneProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Marks the value as synced even when it does not change, so a later server sync can tell that
     * a local value was set explicitly. The change event is posted only on a real change; for
     * example, calling set(true) while the stored value is already true posts nothing.
     */
    public void setIsGuideCompleted(boolean isGuideCompleted) {
        //只要set过就是真的，是以这个值作为准则而不是服务器同步的值
        mIsGuideCompletedSynced = true;

        if (mIsGuideCompleted == isGuideCompleted) {
            return;
        }
        mIsGuideCompleted = isGuideCompleted;
        getEventBus().post(new IsGuideCompletedChangedEvent(isGuideCompleted));
    }

    public boolean getIsGuideCompleted() {
        return mIsGuideCompleted;
    }

    /**
     * Reports false after logout until setIsGuideCompleted is called again, because only the
     * setter turns it on.
     */
    public boolean getIsGuideCompletedSynced() {
        return mIsGuideCompletedSynced;
    }

    @Nullable
    public String getSelfTokenFromLocal() {
        return SelfInfoProxy.getInstance().getToken();
    }

    /**
     * Stores one server bean in three places: the Info object and the TUser in SelfInfoProxy, and
     * the TUser in the user table through UserInfoProxy. The Single emits the same Info instance
     * once the table write finishes.
     */
    Single<SelfInfo.Info> saveSelfInfo(UserInfoBean bean) {
        SelfInfo.Info info = SelfInfo.Info.fromBean(bean);
        SelfInfoProxy.getInstance().setInfo(info);
        // toTUser is called twice, so the proxy and the user table each receive the result of a
        // separate call.
        SelfInfoProxy.getInstance().setUserInfo(bean.toTUser());
        return UserInfoProxy
                .getInstance()
                .addOrUpdateList(Collections.singletonList(bean.toTUser()))
                .map(r -> info);
    }

    /**
     * 从本地获取自己的信息
     */
    @Nullable
    public SelfInfo.Info getSelfInfoFromLocal() {
        return SelfInfoProxy.getInstance().getInfo();
    }

    /**
     * 从服务获取自己的信息
     */
    public Single<SelfInfo.Info> getSelfInfoFromServer() {
        // observeOn(mainThread) comes before flatMap, so saveSelfInfo and its proxy writes run on
        // the main thread.
        return Api
                .userInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::saveSelfInfo);
    }

    /**
     * Returns the cached Info when present and calls the server only when the cache is empty. Most
     * "self" list methods below get the user ID this way.
     */
    public Single<SelfInfo.Info> getSelfInfoPreferLocal() {
        SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
        if (info != null) {
            return Single.just(info);
        } else {
            return getSelfInfoFromServer();
        }
    }

    public Single<LoginInfoBean> getSelfIMInfoFromServer() {
        return com.evdarex.datacenter.http.modules.business.im.iminfo.Api.loginInfo();
    }

    /**
     * 从本地获取自己的家族ID
     */
    @Nullable
    public Long getSelfFamilyIdFromLocal() {
        return SelfInfoProxy.getInstance().getFamilyId();
    }


    /**
     * Needs the cached Info for the user ID and fails at once with ApiException code 1 when it is
     * missing. The result is wrapped in Optional because having no family is a normal outcome, not
     * an error.
     */
    public Single<Optional<Long>> getSelfFamilyIdFromServer() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            // Code 1 with the generic failure string is the error this class uses wherever the
            // self Info is not available yet.
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api
                .id(Collections.singletonList(info.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    // An empty users array means no family: the cached family ID is cleared to
                    // null and Optional.empty is emitted.
                    if (r.getUsers().isEmpty()) {
                        SelfInfoProxy.getInstance().setFamilyId(null);
                        return Optional.empty();
                    }
                    // Only the first user entry is read. Since the request holds a single ID, the
                    // answer is expected to hold at most that one user.
                    IDBean.UserBean user = r.getUsers().get(0);
                    long familyId = user.getFamilyId();
                    SelfInfoProxy.getInstance().setFamilyId(familyId);
                    return Optional.of(familyId);
                });
    }

    /**
     * Both level-detail methods need only the cached user ID and pass it on to UserRepository;
     * with no cached Info they fail with the same code 1 error.
     */
    public Single<LevelDetailBean> getSelfLevelDetail() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository.getInstance().getUserLevelDetail(info.getUserId());
    }

    public Single<LevelDetailBean> getSelfCharmLevelDetail() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository.getInstance().getUserCharmLevelDetail(info.getUserId());
    }

    @Nullable
    public TUser getSelfUserInfoFromLocal() {
        return SelfInfoProxy.getInstance().getUserInfo();
    }

    /**
     * 从服务获取自己的用户信息
     */
    public Single<TUser> getSelfUserInfoFromServer() {
        // Resolves the user ID from the cached or fetched Info, then loads the full user record
        // through UserRepository, which decides where that record is stored.
        return getSelfInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(r -> UserRepository.getInstance().getUserInfoFromServer(r.getUserId()));
    }

    /**
     * The local TUser wins when present. Otherwise the server path is used, which may first fetch
     * the Info itself.
     */
    public Single<TUser> getSelfUserInfoPreferLocal() {
        TUser userInfo = getSelfUserInfoFromLocal();
        if (userInfo == null) {
            return getSelfUserInfoFromServer();
        }
        return Single.just(userInfo);
    }

    /**
     * 修改自己的头像
     */
    public Single<Boolean> modifySelfPortrait(UploadInfoBean uploadInfoBean) {
        // Two steps: first the uploader sends the file and emits its remote path, then that path
        // is saved as the portrait through modifySelfUserInfo, with every other field passed as
        // null so it stays unchanged.
        return CentralHub
                .getService(IUploader.class)
                .upload(uploadInfoBean, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(path -> modifySelfUserInfo(null, path, null, null, null, null, null, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(r -> {
                            // The path is copied back into the caller's UploadInfoBean only after
                            // the profile update succeeds, so a failed update leaves the bean's
                            // path untouched.
                            uploadInfoBean.setPath(path);
                            return r;
                        }));
    }

    /**
     * 修改自己的信息
     *
     * @param nickname 昵称
     * @param portrait 头像
     * @param gender   性别
     * @param sign     个性签名
     * @param region   地区
     * @param birthday 生日
     * @param job      职业
     * @param star     星座
     */
    public Single<Boolean> modifySelfUserInfo(
            @Nullable String nickname,
            @Nullable String portrait,
            @Nullable Integer gender,
            @Nullable String sign,
            @Nullable String region,
            @Nullable Long birthday,
            @Nullable String job,
            @Nullable Integer star) {
        // Each null argument means "leave unchanged", both in the request and in the local update
        // below; an empty string is not null and will overwrite.
        return Api
                .updateUserInfo(
                        nickname,
                        portrait,
                        gender,
                        sign,
                        region,
                        birthday,
                        job,
                        star
                )
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(r -> {
                    // The local cache is patched only after the server accepts the change. With no
                    // cached user, the call still reports true and skips the local write.
                    TUser selfUserInfo = getSelfUserInfoFromLocal();
                    if (selfUserInfo == null) {
                        return Single.just(true);
                    }
                    if (nickname != null) {
                        selfUserInfo.setNickName(nickname);
                    }
                    if (portrait != null) {
                        selfUserInfo.setPortrait(portrait);
                    }
                    if (gender != null) {
                        selfUserInfo.setGender(gender);
                    }
                    if (sign != null) {
                        selfUserInfo.setSign(sign);
                    }
                    if (region != null) {
                        selfUserInfo.setRegion(region);
                    }
                    if (birthday != null) {
                        selfUserInfo.setBirthday(birthday);
                    }
                    if (job != null) {
                        selfUserInfo.setJob(job);
                    }
                    if (star != null) {
                        selfUserInfo.setStar(star);
                    }
                    // Writing through UserInfoProxy rather than setting SelfInfoProxy directly
                    // lets onUserInfoChanged pick up the updated TUser, provided the proxy posts
                    // UserInfoChangedEvent on a bus this class is registered on.
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUserInfo));
                });
    }

    @Nullable
    public TUserExtendInfo getSelfExtendUserInfoFromLocal() {
        return SelfInfoProxy.getInstance().getUserExtendInfo();
    }

    /**
     * Requests extended info for the single self ID and emits element 0 of the answer list, the
     * entry for that ID.
     */
    public Single<TUserExtendInfo> getSelfExtendUserInfoFromServer() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(info.getUserId()))
                .map(r -> r.get(0));
    }

    /**
     * Both arguments are optional, but at least one must be given; calling with both null fails
     * with ApiException code 2 before any request is made.
     */
    public Single<Boolean> modifySelfExtend(
            @Nullable String hometown,
            @Nullable List<Long> attributeIds) {
        if (hometown == null && attributeIds == null) {
            return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));
        }
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api
                .extendModify(hometown, attributeIds)
                .flatMap(r -> {
                    TUserExtendInfo selfUserExtendInfo = getSelfExtendUserInfoFromLocal();
                    if (selfUserExtendInfo == null) {
                        return Single.just(true);
                    }
                    if (hometown != null) {
                        selfUserExtendInfo.setHometown(hometown);
                    }
                    if (attributeIds != null) {
                        // The List<Long> is unboxed into the long[] form the entity stores,
                        // keeping order; an empty list becomes an empty array and so clears the
                        // attributes locally.
                        long[] attributes = new long[attributeIds.size()];
                        for (int index = 0, size = attributeIds.size(); index < size; index++) {
                            attributes[index] = attributeIds.get(index);
                        }
                        selfUserExtendInfo.setAttributes(attributes);
                    }
                    return UserExtendInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUserExtendInfo));
                });
    }

    /**
     * Unlike modifySelfExtend there is no both-null guard, so null tags are sent to the server as
     * they are and then stored locally as null.
     */
    public Single<Boolean> modifySelfTags(@Nullable List<String> tags) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extendModifyTag(tags)
                .flatMap(r -> {
                    TUserExtendInfo selfUserExtendInfo = getSelfExtendUserInfoFromLocal();
                    if (selfUserExtendInfo == null) {
                        return Single.just(true);
                    }
                    selfUserExtendInfo.setTags(tags);
                    return UserExtendInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUserExtendInfo));
                });
    }

    /**
     * True only if a VIP record is cached, its level is above 0 and its expiry is strictly after
     * the server time. For example, vip 1 with expireTime 1000 is VIP at server time 999 but not
     * at 1000. Comparing with CommonRepository's server time rather than the device clock keeps a
     * wrong device clock from changing the answer.
     */
    public boolean isSelfVip() {
        InfoBean vip = getSelfVipInfoFromLocal();
        return vip != null
                && vip.getVip() > 0
                && vip.getExpireTime() > CommonRepository.getInstance().getServerTime();
    }

    @Nullable
    public InfoBean getSelfVipInfoFromLocal() {
        return SelfInfoProxy.getInstance().getVip();
    }

    /**
     * Resolves the self user ID, asks UserRepository for VIP info, and caches the answer. An empty
     * Optional clears the cached VIP to null, so isSelfVip becomes false.
     */
    public Single<Optional<InfoBean>> getSelfVipInfoFromServer() {
        return getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(r -> UserRepository.getInstance().getUserVipInfo(r.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfoProxy.getInstance().setVip(r.isPresent() ? r.get() : null);
                    return r;
                });
    }

    /**
     * 绑定手机
     *
     * @param phone 手机号
     * @param code  验证码
     * @return 是否成功
     */
    public Single<Boolean> bindPhone(
            String phone,
            String code) {
        // After a successful bind, the new phone number is written into the cached Info, and
        // setInfo is called again so the proxy stores the changed Info.
        return Api
                .bindPhone(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }
                    info.setPhone(phone);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }

    public Single<VerifyPhoneBean> verifyPhone(String phone, String code) {
        return Api.verifyPhone(phone, code);
    }

    /**
     * 变更手机号
     *
     * @param phone 手机号
     * @param code  验证码
     */
    public Single<Boolean> changePhone(
            String phone,
            String code,
            String certifyId) {
        // Same local update as bindPhone. certifyId is passed through to the server as given, and
        // only the phone number is cached locally.
        return Api
                .changePhone(phone, code, certifyId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }
                    info.setPhone(phone);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }

    /**
     * 重设密码
     *
     * @param phone    手机号
     * @param code     验证码
     * @param password 密码
     * @return 成功/失败
     */
    public Single<Optional<ResetPasswordBean>> resetPassword(
            String phone,
            String code,
            String password) {
        // Every password path here, whether reset, set or update, runs the raw password through
        // CommonUtil.encryptPassword before it is sent.
        return com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api
                .resetPassword(phone, code, CommonUtil.encryptPassword(password));
    }

    /**
     * 设置密码
     *
     * @param password 密码
     */
    public Single<Boolean> setPassword(
            String password) {
        return Api
                .setPassword(CommonUtil.encryptPassword(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    // Skips the cache write when there is no Info or setPassword is already true,
                    // so the proxy is only told when the flag actually flips.
                    if (info == null || info.getSetPassword()) {
                        return true;
                    }
                    info.setSetPassword(true);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }


    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return 成功/失败
     */
    public Single<Boolean> updatePassword(
            String oldPassword,
            String newPassword) {
        // No local state changes on a password update; any Api success is mapped to true.
        return Api
                .updatePassword(CommonUtil.encryptPassword(oldPassword), CommonUtil.encryptPassword(newPassword))
                .map(r -> true);
    }

    /**
     * 认证类型
     *
     * @param type 认证渠道
     */
    public Single<CertifyTypeBean> certifyType(Integer type) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.certifyType(type);
    }

    /**
     * 人工审核验证
     *
     * @param name   姓名
     * @param number 身份证号
     * @param pic1   正面照
     * @param pic2   反面照
     * @return 是否审核通过
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean> certifyByArtificial(
            String name,
            String number,
            String pic1,
            String pic2
    ) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api
                .id(null, name, number, pic1, pic2);
    }


    /**
     * 获取当前认证状态
     */
    public Single<CertifyStateBean> certifyState() {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.certifyState();
    }


    public Single<CertifyStateBean> realCertifyState() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.realCertifyState();
    }

    /**
     * 实名认证
     *
     * @param name             姓名
     * @param number           身份证号
     * @param pic1             正面照
     * @param pic2             反面照
     * @param isRechargeVerify 是否是充值认证
     * @return 成功/失败
     */
    public Single<Optional<VerifyBean>> certify(@NonNull String name,
                                                @NonNull String number,
                                                @Nullable String pic1,
                                                @Nullable String pic2,
                                                boolean isRechargeVerify) {

        // Face verification in three stages. First the server creates a certify ID from the device
        // meta info from ZIMFacade and the identity data. Then the face SDK runs on the top
        // activity with that ID. Finally the server verify call confirms the result. A failure at
        // any stage ends the Single with an error, and the later stages never run.
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.id(ZIMFacade.getMetaInfos(Utils.getApp()), name, number, pic1, pic2)
                .flatMap(r -> Single.create((SingleEmitter<Boolean> emitter) -> ZIMFacadeBuilder.create(ActivityUtils.getTopActivity())
                        .verify(r.getCertifyId(), true, result ->
                        {
                            // A null result from the SDK is treated the same as an unknown code:
                            // generic authentication failure.
                            if (result == null) {
                                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                            } else {
                                // 人脸核身返回码
                                switch (result.code) {
                                    // Only code 1000 lets the chain go on to the server verify
                                    // step. Codes 1001, 1003, 2002 and 2003 each map to their own
                                    // string resource, and every other code maps to the generic
                                    // failure; all errors use ApiException code 1.
                                    case 1000:
                                        emitter.onSuccess(true);
                                        break;
                                    case 1001:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_SYS_ERROR)));
                                        break;
                                    case 1003:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                        break;
                                    case 2002:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_NET_ERROR)));
                                        break;
                                    case 2003:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_DEVICE_TIME_ERROR)));
                                        break;
                                    default:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                        break;
                                }
                            }
                            return true;
                        })).subscribeOn(AndroidSchedulers.mainThread())
                            .flatMap(r2 -> com.evdarex.datacenter.http.modules.base.user.certify.Api.verify(r.getCertifyId(),isRechargeVerify)))
                .flatMap(r -> {
                    TUser selfUserInfo = getSelfUserInfoFromLocal();
                    if (selfUserInfo == null) {
                        return Single.just(r);
                    }
                    selfUserInfo.setIsCertified(true);
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUserInfo))
                            .map(b -> r);
                });
    }


    /**
     * Same face-verification sequence as certify, but the certify ID comes from giftCertifyId, and
     * the final step reports the certify ID through reportRiskDialogAction. No local user flag is
     * changed afterwards.
     */
    public Single<Optional<VerifyBean>> giftRiskCertify(@NonNull String name,
                                                        @NonNull String number) {

        return com.evdarex.datacenter.http.modules.base.user.certify.Api.giftCertifyId(ZIMFacade.getMetaInfos(Utils.getApp()), name, number)
                .flatMap(r -> Single.create((SingleEmitter<Boolean> emitter) -> ZIMFacadeBuilder.create(ActivityUtils.getTopActivity())
                        .verify(r.getCertifyId(), true, result ->
                        {
                            if (result == null) {
                                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                            } else {
                                switch (result.code) {
                                    case 1000:
                                        emitter.onSuccess(true);
                                        break;
                                    case 1001:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_SYS_ERROR)));
                                        break;
                                    case 1003:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                        break;
                                    case 2002:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_NET_ERROR)));
                                        break;
                                    case 2003:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_DEVICE_TIME_ERROR)));
                                        break;
                                    default:
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                        break;
                                }
                            }
                            return true;
                        })).subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(r2 -> com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.reportRiskDialogAction(r.getCertifyId())));
    }

    /**
     * 认证
     *
     * @param type             认证类型
     * @param name             姓名
     * @param number           身份证号/手机号
     * @return 成功/失败
     */
    public Single<CertifyBean> certify(int type,
                                       String name,
                                       String number) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api
                .certify(type, name, number, 0);
    }

    /**
     * 人工真人验证
     *
     * @param pic         照片
     * @param requestCode 请求码
     * @return 是否审核通过
     */
    public Single<IdBean> realArtificial(
            String pic,
            int requestCode
    ) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api
                .artificial(pic, requestCode);
    }

    /**
     * 真人验证
     *
     * @return 成功/失败
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.VerifyBean>> realPersonCertify() {
        // The ID here comes from the device meta info alone, with no name or number. Success ends
        // in the real-person verify call and sets isRealPerson on the cached user.
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api
                .id(ZIMFacade.getMetaInfos(Utils.getApp()))
                .flatMap(r -> Single.create((SingleEmitter<Boolean> emitter) ->
                {
                    // ZIMFacadeBuilder is created inside Single.create, so the SDK starts only
                    // when the Single is subscribed, and subscribeOn(mainThread) makes it start on
                    // the main thread.
                    ZIMFacadeBuilder.create(ActivityUtils.getTopActivity()).verify(r.getCertifyId(), true, result -> {
                        if (result == null) {
                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                        } else {
                            switch (result.code) {
                                case 1000:
                                    emitter.onSuccess(true);
                                    break;
                                case 1001:
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_SYS_ERROR)));
                                    break;
                                case 1003:
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                    break;
                                case 2002:
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_NET_ERROR)));
                                    break;
                                case 2003:
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_DEVICE_TIME_ERROR)));
                                    break;
                                default:
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                    break;
                            }
                        }
                        return true;
                    });
                }).subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(b -> com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.verify(r.getCertifyId())))
                .flatMap(r -> {
                    // If no user is cached, the server result is returned without marking anything
                    // locally.
                    TUser selfUserInfo = getSelfUserInfoFromLocal();
                    if (selfUserInfo == null) {
                        return Single.just(r);
                    }
                    selfUserInfo.setIsRealPerson(true);
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(selfUserInfo))
                            .map(b -> r);
                });
    }


    /**
     * 绑定第三方应用
     *
     * @param type    第三方类型 0:微信;1:QQ;2:微博
     * @param thirdId 第三方id
     * @param openId  openId
     * @return 成功/失败
     */
    public Single<Optional<BindTripartiteBean>> bindTripartite(
            Integer type,
            @NonNull String thirdId,
            @Nullable String openId) {
        // The Info flags are updated only after the bind request succeeds, and nothing is written
        // locally when no Info is cached.
        return Api.bindTripartite(type, thirdId, openId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
                    if (info != null) {
                        // type 0, 1 and 2 set the flags for setBindWechat, setBindQQ and
                        // setBindWeibo in that order. Any other value throws an Error inside map,
                        // which ends the Single with that error after the server has already
                        // accepted the bind.
                        switch (type) {
                            case 0:
                                info.setBindWechat(true);
                                break;
                            case 1:
                                info.setBindQQ(true);
                                break;
                            case 2:
                                info.setBindWeibo(true);
                                break;
                            default:
                                throw new Error("Wrong third type: " + type);
                        }
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return result;
                });
    }

    /**
     * 获取关注信息
     */
    public Single<FocusInfoBean> getSelfFocusInfo() {
        // The three follow-related queries below share this pattern: resolve the self user ID
        // (cache first), then delegate to UserRepository with the paging arguments unchanged.
        return getSelfInfoPreferLocal()
                .flatMap(r -> UserRepository
                        .getInstance()
                        .getFocusInfo(r.getUserId()));
    }

    /**
     * 获取粉丝列表
     *
     * @param lastId 最后一条记录id
     * @param num    查询个数
     */
    public Single<List<TUser>> getSelfFansList(
            @Nullable Long lastId,
            int num) {
        return getSelfInfoPreferLocal()
                .flatMap(r -> UserRepository
                        .getInstance()
                        .getFansList(r.getUserId(), lastId, num));
    }

    /**
     * 获取关注列表
     *
     * @param lastId 最后一条记录id
     * @param num    查询个数
     */
    public Single<List<TUser>> getSelfFocusesList(
            @Nullable Long lastId,
            int num) {
        return getSelfInfoPreferLocal()
                .flatMap(r -> UserRepository
                        .getInstance()
                        .getFocusesList(r.getUserId(), lastId, num));
    }

    /**
     * 是否关注用户
     *
     * @param userIds 用户id列表
     */
    public Single<IsFocusBean> isFocus(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api
                .isFocus(userIds);
    }

    /**
     * 关注和取消关注
     *
     * @param userId 用户id
     * @param focus  关注类型
     */
    public Single<Boolean> focus(
            long userId,
            int focus) {
        // On success a FocusChangedEvent carrying the user ID and the focus value passed in is
        // posted on this bus; a failed request posts nothing.
        return com.evdarex.datacenter.http.modules.base.user.follow.Api
                .focus(userId, focus)
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    getEventBus().post(new FocusChangedEvent(userId, focus));
                    return true;
                });
    }

    /**
     * 获取当前用户的首冲优惠截止时间
     */
    public long getSelfFirstRechargeDiscountDeadlineFromLocal() {
        return SelfInfoProxy.getInstance().getFirstRechargeDiscountDeadline();
    }

    /**
     * 获取当前用户的首冲优惠截止时间
     */
    public Single<Long> getSelfFirstRechargeDiscountDeadlineFromServer() {
        // Caches the deadline from the server before emitting it, so
        // getSelfFirstRechargeDiscountDeadlineFromLocal returns the same value afterwards.
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.unPurchaseDiscountDeadline().observeOn(AndroidSchedulers.mainThread()).map(r -> {
            SelfInfoProxy.getInstance().setFirstRechargeDiscountDeadline(r.getDeadline());
            return r.getDeadline();
        });
    }

    /**
     * 获取钻石余额
     */
    public long getSelfDiamondNum() {
        return SelfInfoProxy.getInstance().getDiamond();
    }

    /**
     * 获取余额
     */
    public Single<CoinNumBean> getSelfCoinNum(int coinId) {
        // Balances for every coin ID are returned, but only coin ID 1 is cached, as the diamond
        // count that getSelfDiamondNum reads.
        return com.evdarex.datacenter.http.modules.base.user.account.Api
                .getCoinNum(coinId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(r -> {
                    // The null check keeps a null body from reaching the cache.
                    if (r != null && coinId == 1) {
                        SelfInfoProxy.getInstance().setDiamond(r.getNum());
                    }
                    return r;
                });
    }

    /**
     * 获取变更记录
     */
    public Single<LogsBean> getSelfCoinLogs(
            int coinId,
            @Nullable Long lastId,
            @Nullable Integer num) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api
                .getLogs(coinId, lastId, num);
    }

    /**
     * Overload that adds a category and a time range to the paging arguments; both overloads pass
     * everything straight to the account Api with no caching.
     */
    public Single<LogsBean> getSelfCoinLogs(
            int coinId,
            @Nullable String category,
            @Nullable String startTime,
            @Nullable String endTime,
            @Nullable Long lastId,
            @Nullable Integer num) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api
                .getLogs(coinId, category, startTime, endTime, lastId, num);
    }


    public Single<TodayItemInfo> getToday(int coinId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api
                .getToday(coinId);
    }

    /**
     * 获取兑换记录
     *
     * @param lastId   上一页最后一条记录的ID
     * @param pageSize 页大小
     */
    public Single<ExchangeLogsBean> getSelfExchangeLogs(
            @Nullable Long lastId,
            int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.exchangeLogs(lastId, pageSize);
    }

    /**
     * 获取自己的房间背包
     */
    @SuppressWarnings("unchecked")
    public Single<List<BagItemBean>> getSelfVoiceBagItems() {
        // Joins the room config's gift list with the user's item counts. The config and the counts
        // are passed to the next step in an Object array, which is why the map below casts both
        // entries back.
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> {
                    List<Long> ids = new ArrayList<>();
                    for (ConfigBean.GiftBean b : config.getGifts()) {
                        ids.add(b.getGiftId());
                    }
                    // With no gifts in the config the item request is skipped, and an empty list
                    // goes on, giving an empty result.
                    if (ids.size() == 0) {
                        return Single.just(new Object[]{
                                config,
                                new ArrayList<>()
                        });
                    }
                    // Only the gift IDs from the config are asked for, so every returned ID should
                    // have a matching gift.
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api
                            .getItemsNum(ids)
                            .map(r -> new Object[]{
                                    config,
                                    Arrays.asList(r.getItems())
                            });

                })
                .map(objs -> {
                    ConfigBean config = (ConfigBean) objs[0];
                    List<ItemsNumBean.ItemNumBean> items = (List<ItemsNumBean.ItemNumBean>) objs[1];
                    List<BagItemBean> result = new ArrayList<>();
                    for (ItemsNumBean.ItemNumBean num : items) {
                        // Entries with a count of 0 or less are dropped. For example, counts {5,
                        // 0, 2} become two bag items.
                        if (num.getNum() > 0) {
                            ConfigBean.GiftBean gift = config.getGiftById(num.getId());
                            if (gift == null) {
                                // A count whose gift ID is missing from the config is reported
                                // through debugThrow and then skipped, so the rest of the list is
                                // still built.
                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                continue;
                            }
                            BagItemBean itemBean = new BagItemBean();
                            itemBean.setGift(gift);
                            itemBean.setNum(num.getNum());
                            result.add(itemBean);
                        }
                    }
                    return result;
                });
    }

    /**
     * Picks from the rooms the user manages the one whose owner is the user, stopping at the first
     * match. If none match, the bean is emitted with its room unset.
     */
    public Single<SelfOwnerVoiceRoomBean> getSelfOwnerVoiceRoom() {
        return getSelfInfoPreferLocal()
                .flatMap(info -> VoiceRepository.getInstance()
                        .getUserManageRoomList(info.getUserId())
                        .map(r -> {
                            SelfOwnerVoiceRoomBean result = new SelfOwnerVoiceRoomBean();
                            for (OwnBean.RoomBean room : r.getRooms()) {
                                //查找到自己创建的语音房
                                if (room.getOwnerId() == info.getUserId()) {
                                    result.setRoom(room);
                                    break;
                                }
                            }
                            return result;
                        }));
    }

    /**
     * 获取我管理的语音房列表
     */
    public Single<OwnBean> getSelfVoiceRooms() {
        return getSelfInfoPreferLocal()
                .flatMap(r -> VoiceRepository.getInstance().getUserManageRoomList(r.getUserId()));
    }

    /**
     * 获取我收藏的语音房列表
     */
    public Single<CollectListBean> getSelfCollectVoiceRooms(
            @Nullable Long lastId,
            int pageSize
    ) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api
                .collectList(lastId, pageSize);
    }

    /**
     * 收藏语音房
     *
     * @return 成功/失败
     */
    public Single<Optional<CollectBean>> collectVoiceRoom(long roomId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api
                .collect(roomId);
    }

    /**
     * 取消收藏语音房
     *
     * @return 成功/失败
     */
    public Single<Optional<CollectCancelBean>> cancelCollectVoiceRoom(long roomId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api
                .collectCancel(roomId);
    }


    /**
     * 上传展示图
     *
     * @param uploads  需要上传的图列表
     * @param listener 可选的进度回调
     */
    public Single<UploadBean> uploadPhoto(
            List<UploadInfoBean> uploads,
            @Nullable IUploader.ProgressListener listener) {
        // Uploads every file first and then registers the list of paths with the photo Api. Each
        // caller bean then gets the path at its index, which relies on the uploader returning
        // paths in the same order and count as the uploads.
        return CentralHub
                .getService(IUploader.class)
                .upload(uploads, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api
                        .upload(list)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(r -> {
                            for (int index = 0, size = uploads.size(); index < size; index++) {
                                uploads.get(index).setPath(list.get(index));
                            }
                            return r;
                        }));
    }

    /**
     * 上传身份证图
     */
    public Single<List<String>> uploadIcPhoto(
            List<UploadInfoBean> uploads,
            @Nullable IUploader.ProgressListener listener) {
        // Uploads only and returns the remote paths; nothing is registered with a server Api and
        // nothing is cached.
        return CentralHub
                .getService(IUploader.class)
                .upload(uploads, listener);
    }

    /**
     * 删除展示图
     *
     * @param photoIds 展示图id列表
     */
    public Single<Optional<DeleteBean>> deletePhoto(List<Long> photoIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api
                .delete(photoIds);

    }

    /**
     * 移动展示图
     *
     * @param photoId 展示图id
     * @param orderNo 新的序号
     */
    public Single<Optional<MoveBean>> movePhoto(
            long photoId,
            int orderNo) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api
                .move(photoId, orderNo);
    }

    /**
     * 获取用户的展示图列表
     *
     * @param pageNo   页面
     * @param pageSize 页数
     * @param userId   用户id
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean> getPhotoList(
            int pageNo,
            int pageSize,
            long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api
                .list(pageNo, pageSize, userId);
    }

    /**
     * 获取用户的展示图信息
     *
     * @param userId 用户id
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean> getPhotoInfo(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api
                .info(userId);
    }

    public List<ListBean.MusicBean> getMusicList() {
        return mMusicList;
    }

    /**
     * 上传音乐
     *
     * @param uploadInfoBean 语音文件
     * @param name           音乐名称
     * @param singer         歌手名称
     * @param duration       歌曲时长
     * @return 成功/失败
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean>> musicUpload(
            UploadInfoBean uploadInfoBean,
            @NonNull String name,
            @NonNull String singer,
            int duration,
            @Nullable IUploader.ProgressListener listener
    ) {
        // Upload, then register the music entry with the remote path. After success the whole list
        // is refetched in a fire-and-forget subscription, so SelfMusicListChangedEvent arrives
        // later than this Single's result.
        return CentralHub.getService(IUploader.class)
                .upload(uploadInfoBean, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(path -> com.evdarex.datacenter.http.modules.base.user.music.Api
                        .musicUpload(name, singer, duration, path)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(r -> {
                            uploadInfoBean.setPath(path);
                            refreshMusicList()
                                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshMusicList exception", e));
                            return r;
                        }));
    }

    /**
     * 删除音乐
     *
     * @param id 音乐ID
     * @return 成功/失败
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean>> musicDelete(long id) {
        // Removes at most the first cached entry with this ID and posts the changed list. If the
        // list was never loaded or the ID is not in it, nothing is posted.
        return com.evdarex.datacenter.http.modules.base.user.music.Api
                .musicDelete(id)
                .map(r -> {
                    if (mMusicList != null) {
                        for (int index = 0, size = mMusicList.size(); index < size; index++) {
                            if (mMusicList.get(index).getId() == id) {
                                mMusicList.remove(index);
                                getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                                break;
                            }
                        }
                    }
                    return r;
                });
    }

    /**
     * Requests the full list in one page (no last ID, size Integer.MAX_VALUE). The array is copied
     * into a new ArrayList so that musicDelete can remove entries; the list from Arrays.asList
     * alone does not support removal.
     */
    public Single<ListBean> refreshMusicList() {
        return com.evdarex.datacenter.http.modules.base.user.music.Api
                .musicList(null, Integer.MAX_VALUE)
                .map(r -> {
                    mMusicList = new ArrayList<>(Arrays.asList(r.getMusics()));
                    getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                    return r;
                });
    }

    /**
     * Builds dress bag items from the server list for one type, attaching the matching dress from
     * the room config. Items whose dress is missing from the config are reported through
     * debugThrow and left out.
     */
    public Single<List<VoiceDressBagItemBean>> getDressBagItems(int type) {
        return VoiceRepository.getInstance()
                .getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.base.user.dress.Api
                        .list(type)
                        .map(r -> {
                            List<VoiceDressBagItemBean> results = new ArrayList<>();
                            for (com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean.ItemBean b : r.getItems()) {
                                VoiceDressBagItemBean item = new VoiceDressBagItemBean();
                                item.setType(b.getType());
                                item.setEndTime(b.getEndTime());
                                item.setIsInUse(b.getIsInUse());
                                ConfigBean.DressBean dress = config.getDressById(b.getItemId());
                                if (dress == null) {
                                    CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                    continue;
                                }
                                item.setDress(dress);
                                results.add(item);
                            }
                            return results;
                        }));
    }

    /**
     * Looks the item up in a fresh getDressBagItems result, so every call makes a server request;
     * only items whose dress was found in the config can match.
     */
    public Single<Boolean> haveDress(int type, long itemId) {
        return getDressBagItems(type)
                .map(items -> {
                    for (VoiceDressBagItemBean item : items) {
                        if (item.getDress().getItemId() == itemId) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    public boolean isToneOpened() {
        return SelfToneProxy.getInstance().isToneOpened();
    }

    /**
     * Local only: the flag goes to SelfToneProxy at once and the Single just reports true, so
     * subscribing adds no delay.
     */
    public Single<Boolean> setIsToneOpened(boolean open) {
        SelfToneProxy.getInstance().setIsToneOpened(open);
        return Single.just(true);
    }

    public List<ToneBean> getTones() {
        return SelfToneProxy.getInstance().getTones();
    }

    public Single<Boolean> uploadTone(
            UploadInfoBean upload,
            long duration) {
        // Uploads the file, registers the tone with its name, duration / 1000 (truncated) and
        // path, then adds a matching ToneBean locally. For example, a duration of 65400 is sent
        // and stored as 65.
        return CentralHub.getService(IUploader.class)
                .upload(upload, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(path ->
                        com.evdarex.datacenter.http.modules.base.user.tone.Api
                                .upload(
                                        upload.getFileName(),
                                        (int) (duration / 1000),
                                        path
                                )
                                .map(r -> {
                                    upload.setPath(path);
                                    // The new tone is stored as neither in use nor default, so it
                                    // does not replace the tone currently in use.
                                    ToneBean tone = new ToneBean();
                                    tone.setId(r.getToneId());
                                    tone.setName(upload.getFileName());
                                    tone.setDuration((int) (duration / 1000));
                                    tone.setUrl(path);
                                    tone.setIsInUse(false);
                                    tone.setIsDefault(false);
                                    SelfToneProxy.getInstance().addTone(tone);
                                    return true;
                                })
                );
    }

    public Single<Boolean> removeTone(long id) {
        return com.evdarex.datacenter.http.modules.base.user.tone.Api
                .delete(id)
                .map(b -> {
                    SelfToneProxy.getInstance().removeTone(id);
                    return true;
                });
    }

    /**
     * Looks up whether the ID belongs to the default tone. Default tones are switched locally
     * only, while server tones need the use call to succeed first. An ID not in the local list is
     * treated as non-default and goes to the server.
     */
    public Single<Boolean> useTone(long id) {
        boolean isDefault = false;
        for (ToneBean tone : SelfToneProxy.getInstance().getTones()) {
            if (tone.getId() == id) {
                isDefault = tone.getIsDefault();
                break;
            }
        }
        //默认生效无需调用接口
        if (isDefault) {
            SelfToneProxy.getInstance().useTone(id);
            return Single.just(true);
        }
        return com.evdarex.datacenter.http.modules.base.user.tone.Api
                .use(id, true)
                .map(b -> {
                    SelfToneProxy.getInstance().useTone(id);
                    return true;
                });
    }

    public ToneBean getUsedTone() {
        return SelfToneProxy.getInstance().getUsedTone();
    }

    /**
     * Rebuilds the whole tone list: server tones in server order, with the configured default tone
     * put in front when its file is available locally. The result replaces the proxy list.
     */
    public Single<List<ToneBean>> refreshToneList() {
        return com.evdarex.datacenter.http.modules.base.user.tone.Api
                .list(null, Integer.MAX_VALUE)
                .map(r -> {
                    List<ToneBean> toneList = new ArrayList<>();
                    boolean substitutedByVoice = false;
                    // Any server tone marked in use means the user has picked one of their own
                    // tones, which decides below whether the default tone counts as in use.
                    for (com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean.ToneBean tone : r.getTones()) {
                        if (tone.getIsInUse()) {
                            substitutedByVoice = true;
                        }
                        ToneBean t = new ToneBean();
                        t.setId(tone.getId());
                        t.setName(tone.getName());
                        t.setDuration(tone.getDuration());
                        t.setUrl(tone.getUrl());
                        t.setIsInUse(tone.getIsInUse());
                        t.setIsDefault(false);
                        toneList.add(t);
                    }
                    // The default tone comes from the config provider and is added only when
                    // downloadIfNot returns a non-empty local path; otherwise the list holds
                    // server tones only.
                    IConfigProvider.DefaultToneBean defaultTone = CentralHub.getService(IConfigProvider.class).getDefaultTone();
                    if (defaultTone != null) {
                        String absPath = CentralHub.getService(IDyResourceHelper.class).downloadIfNot(defaultTone.getPath());
                        if (!TextUtils.isEmpty(absPath)) {
                            ToneBean t = new ToneBean();
                            t.setId(0);
                            t.setName(defaultTone.getName());
                            t.setDuration(defaultTone.getDuration());
                            t.setUrl(absPath);
                            // The default tone, ID 0, is in use exactly when no server tone is.
                            // For example, two server tones both not in use leave the default in
                            // use, while one server tone in use turns the default off.
                            t.setIsInUse(!substitutedByVoice);
                            t.setIsDefault(true);
                            toneList.add(0, t);
                        }
                    }
                    SelfToneProxy.getInstance().setTones(toneList);
                    return toneList;
                });
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean> getTaskList() {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.list();
    }

    public Single<Optional<RewardBean>> taskReward(long taskId) {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.reward(taskId);
    }

    public Single<TaskLogBean> getTaskLog(@Nullable Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.taskLog(lastId, pageSize);
    }

    public Single<StateBean> getTaskState() {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.state();
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.alipay.beans.InfoBean> getSelfAliPayInfo() {
        return com.evdarex.datacenter.http.modules.base.user.alipay.Api.info();
    }

    public Single<RatingBean> getSelfRating() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.mine.Api.rating();
    }

    public Single<Optional<VerifyBean>> reportRiskDialogAction(String certifyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.reportRiskDialogAction(certifyId);
    }

    public void isNeedCertify() {
        com.evdarex.datacenter.http.modules.base.user.certify.Api.isNeedCertify();
    }

    public void startCollectLocation(Activity activity) {
        LocationManager.getInstance().startCollectLocation(activity);
    }

    public void stopCollectLocation() {
        LocationManager.getInstance().stopCollectLocation();
    }

    /**
     * Handles two notification types; every other type is ignored. Type 1018 (marked as a coin
     * balance change) parses the MQTT payload with Gson and caches the amount only for coin ID 1,
     * the diamond balance.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        if (type == 1018) {
            // 币余额变化
            UserCoinNumChangedNotify notify = new Gson().fromJson(event.getMessage(), UserCoinNumChangedNotify.class);
            if (notify.getData().getCoinId() == 1) {
                SelfInfoProxy.getInstance().setDiamond(notify.getData().getNum());
            }
        } else if (type == 1001011) {
            // 支付成功
            TUser selfUserInfo = getSelfUserInfoFromLocal();
            if (selfUserInfo == null) {
                return;
            }
            // Type 1001011 (marked as payment success) clears the first-recharge discount deadline
            // to 0 whenever a self user is cached.
            SelfInfoProxy.getInstance().setFirstRechargeDiscountDeadline(0L);
            // The user table is written only when isCharged flips from false to true, and the
            // write is given a new TUser built from the cached one. PaySuccessEvent is posted
            // either way.
            if (!selfUserInfo.getIsCharged()) {
                selfUserInfo.setIsCharged(true);
                UserInfoProxy
                        .getInstance()
                        .addOrUpdateList(Collections.singletonList(new TUser(selfUserInfo)))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "addOrUpdateList exception", e));
            }
            getEventBus().post(new PaySuccessEvent());
        }
    }

    /**
     * The handlers from here to onToneOpenedChanged re-post events from the proxies' buses on this
     * repository's bus unchanged, so UI code only needs to register here.
     */
    @Subscribe
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfUserExtendInfoChanged(SelfUserExtendInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfFamilyIdChanged(SelfFamilyIdChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfDiamondChanged(SelfDiamondChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneSetted(ToneSettedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneAdded(ToneAddedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneRemoved(ToneRemovedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneUpdated(ToneUpdatedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onToneOpenedChanged(ToneOpenedChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Loads the music and tone lists when a LoginEvent arrives. Both requests run on their own,
     * and a failure in either is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        refreshMusicList()
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "refreshMusicList exception", e));
        refreshToneList()
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "get tone list exception", e));
    }

    /**
     * Resets the state this class owns: music list, guide flags and tones.
     * SelfMusicListChangedEvent with null tells listeners the list is gone. Location collection is
     * also stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mMusicList = null;

        // Goes back to the constructor defaults, so the next user starts with the guide treated as
        // completed but not synced.
        mIsGuideCompleted = true;
        mIsGuideCompletedSynced = false;

        getEventBus().post(new SelfMusicListChangedEvent(null));
        stopCollectLocation();

        SelfToneProxy.getInstance().setTones(new ArrayList<>());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        setIsToneOpened(false)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "setIsToneOpened exception", e));
    }

    /**
     * Copies the self entry from any batch written to the user table into SelfInfoProxy, keeping
     * the two caches in step; the batch is ignored when no Info is cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return;
        }
        long userId = info.getUserId();
        for (TUser user : event.getData()) {
            if (user.getUserId() == userId) {
                SelfInfoProxy.getInstance().setUserInfo(user);
                break;
            }
        }
    }

    /**
     * Same sync as onUserInfoChanged, for extended info: the first entry whose user ID matches
     * replaces SelfInfoProxy's extended info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return;
        }
        long userId = info.getUserId();
        for (TUserExtendInfo userExtendInfo : event.getData()) {
            if (userExtendInfo.getUserId() == userId) {
                SelfInfoProxy.getInstance().setUserExtendInfo(userExtendInfo);
                break;
            }
        }
    }

    /**
     * 获取背包礼物
     *
     * @param lastId 上一次最后一个消息的ID
     */
    public Single<LogsBean> getSelfBagLogs(@Nullable Long lastId) {
        // The account and chat queries from here to the end pass their arguments to the account
        // and common Apis and return the Single as it is, with no caching or event posting.
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getBagLogs(lastId);
    }

    public Single<CouponInfo> getMyCoupon(Long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getMyCoupon(userId);
    }

    public Single<BindPhoneState> getBindPhoneState() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.getBindPhoneState();
    }

    public Single<WeChatBuyLog> getWechatBuyList(Long lastId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getWechatBuyList(lastId);
    }

    public Single<Integer> getMyFreeMsgNum() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getMyFreeMsgNum();
    }

    public Single<MyChatPrice> getMyChatPrice(Long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getMyChatPrice(userId);
    }


    /**
     * 获取跟自己相关的流水统计
     *
     * @param coinId    币的类型
     * @param category  类别
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public Single<CoinLogsSum> getSelfCoinLogsSum(int coinId, String category, String startTime, String endTime) {
        // The sum uses the same category and time-range filters as the filtered getSelfCoinLogs
        // overload, but returns totals instead of log pages.
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getSelfCoinLogsSum(coinId, category, startTime, endTime);
    }
}
