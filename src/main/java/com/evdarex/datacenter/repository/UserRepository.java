/*
 * Fetches other users' profiles, levels, VIP and follow data, and stores what it fetches. Methods
 * returning TUser or TUserExtendInfo write their results through UserInfoProxy or
 * UserExtendInfoProxy before emitting, so the stored change comes back to this bus as an event.
 * Level, VIP and focus lookups return the server beans untouched. getUserInfosNullable reads the
 * memory cache only and makes no request. The Api classes of several modules share one name, so
 * each is written with its full package.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.UsersBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.manager.UserInfoMemoryCacheManager;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

/**
 * Other users' info, extended info and dress; stored changes are posted on this bus.
 */
public class UserRepository extends BaseRepository {
    private static volatile UserRepository sInstance;

    public static UserRepository getInstance() {
        if (sInstance == null) {
            synchronized (UserRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * The user proxies' stored changes are posted on this bus too.
     */
    private UserRepository() {
        // Registration happens once, when the singleton is first built; the relay handlers below
        // see nothing posted on the proxies before that.
        UserInfoProxy.getInstance().getEventBus().register(this);
        UserExtendInfoProxy.getInstance().getEventBus().register(this);
    }

    /**
     * Fetches the user's info and stores it; code 1 when there is no such user.
     */
    public Single<TUser> getUserInfoFromServer(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.info.Api
                .infos(Collections.singletonList(userId))
                .flatMap(r -> {
                    // An empty result becomes an ApiException with code 1 and the app's
                    // request-failure string, so callers handle it like a server error.
                    if (r.getUsers().isEmpty()) {
                        return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
                    }
                    // Only one id was requested, so only the first entry is used.
                    TUser user = r.getUsers().get(0).toTUser();
                    // The user is emitted only after the store completes; the store's own result
                    // is dropped.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(user))
                            .map(b -> user);
                });
    }

    /**
     * Fetches the users' extended info and stores it; the list follows userIds, null for a user
     * who has none.
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullableFromServer(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api
                .extendInfos(userIds)
                .flatMap(r -> {
                    // Nulls are left out of what is stored, but the list emitted is the server's
                    // own, nulls included, so positions still follow userIds. For ids [5, 7] where
                    // 7 has no info, only the info of 5 is stored, and [info5, null] is emitted.
                    List<TUserExtendInfo> found = new ArrayList<>();
                    for (TUserExtendInfo info : r.getUsers()) {
                        if (info != null) {
                            found.add(info);
                        }
                    }
                    return UserExtendInfoProxy.getInstance()
                            .addOrUpdateList(found)
                            .map(b -> r.getUsers());
                });
    }

    public Single<LevelDetailBean> getUserLevelDetail(long userId) {
        // Uses the same endpoint as getUserCharmLevelDetail; the two are told apart only by the
        // level type constant.
        return com.evdarex.datacenter.http.modules.base.user.level.Api
                .detail(userId, com.evdarex.datacenter.http.modules.base.user.level.Api.TYPE_WEALTH);
    }

    public Single<LevelDetailBean> getUserCharmLevelDetail(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.level.Api
                .detail(userId, com.evdarex.datacenter.http.modules.base.user.level.Api.TYPE_CHARM);
    }

    /**
     * Empty when the user never had VIP.
     */
    public Single<Optional<InfoBean>> getUserVipInfo(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.vip.Api.info(userId);
    }

    public Single<FocusInfoBean> getFocusInfo(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focusInfo(userId);
    }

    /**
     * A page of the users following this user, newest first; they are stored too.
     */
    public Single<List<TUser>> getFansList(long userId, Long lastId, int num) {
        // lastId and num are passed unchanged to the server as the paging arguments.
        return com.evdarex.datacenter.http.modules.base.user.follow.Api
                .fansList(userId, lastId, num)
                .flatMap(this::storeUsers);
    }

    /**
     * A page of the users this user follows, newest first; they are stored too.
     */
    public Single<List<TUser>> getFocusesList(long userId, Long lastId, int num) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api
                .focusesList(userId, lastId, num)
                .flatMap(this::storeUsers);
    }

    /**
     * Converts each bean to TUser, stores them all in one call, then emits the converted list in
     * the server's order.
     */
    private Single<List<TUser>> storeUsers(UsersBean bean) {
        List<TUser> users = new ArrayList<>();
        for (UserInfoBean user : bean.getUsers()) {
            users.add(user.toTUser());
        }
        return UserInfoProxy.getInstance()
                .addOrUpdateList(users)
                .map(b -> users);
    }

    /**
     * The users known in memory, following userIds; null for a user not known yet.
     */
    public List<TUser> getUserInfosNullable(List<Long> userIds) {
        // The list is presized to the id count. Each lookup goes to UserInfoMemoryCacheManager, so
        // the result has exactly one entry per id, in the same order, and duplicate ids give
        // repeated entries.
        List<TUser> users = new ArrayList<>(userIds.size());
        for (Long userId : userIds) {
            users.add(UserInfoMemoryCacheManager.getInstance().getUserInfoNullable(userId));
        }
        return users;
    }

    /**
     * Each handler re-posts the proxy's event object unchanged, on the posting thread, since no
     * threadMode is given.
     */
    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onUserTUserDressInfoChanged(UserTUserDressInfoChangedEvent event) {
        getEventBus().post(event);
    }
}
