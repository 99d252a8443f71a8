/*
 * Wraps five follow endpoints, and each one builds a parameter map and sends it through a new
 * HttpBuilder, returning a Single of the decoded reply. focus yields a Boolean, while isFocus and
 * focusInfo yield status beans. fansList and focusesList both hand off to the private users
 * helper, and the only difference between them is the path. No state is kept or shared between
 * calls.
 */
package com.evdarex.datacenter.http.modules.base.user.follow;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.UsersBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Follows between users. Lists page by lastId: the id of the last user of the previous page, or
 * null for the first page.
 */
public final class Api {
    private static final String PATH_FOCUS = "/api/user/follow/focus";
    private static final String PATH_IS_FOCUS = "/api/user/follow/isFocus";
    private static final String PATH_FOCUS_INFO = "/api/user/follow/info";
    private static final String PATH_FANS = "/api/user/follow/fans";
    private static final String PATH_FOCUSES = "/api/user/follow/focuses";

    private Api() {
    }

    /**
     * @param focus 1 to follow, 0 to stop following
     */
    public static Single<Boolean> focus(long userId, int focus) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The int goes to the server unchanged; this method does not reject values other than 1
        // and 0.
        params.put("focus", focus);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS)
                .params(params)
                .build(Boolean.class);
    }

    /**
     * All ids go out in one request as a single list value, and each UserBean in the reply pairs a
     * userId with its follow flag.
     */
    public static Single<IsFocusBean> isFocus(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_IS_FOCUS)
                .params(params)
                .build(IsFocusBean.class);
    }

    /**
     * Gives follow and fan counts for any user id, not only the signed-in user.
     */
    public static Single<FocusInfoBean> focusInfo(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUS_INFO)
                .params(params)
                .build(FocusInfoBean.class);
    }

    /**
     * Takes the same arguments as focusesList; only the path given to users differs.
     */
    public static Single<UsersBean> fansList(long userId, Long lastId, int num) {
        return users(PATH_FANS, userId, lastId, num);
    }

    public static Single<UsersBean> focusesList(long userId, Long lastId, int num) {
        return users(PATH_FOCUSES, userId, lastId, num);
    }

    /**
     * Both list calls use this helper, so their paging parameters stay identical. For example,
     * after a page of num 20 whose last user has id 88, the next call passes lastId 88.
     */
    private static Single<UsersBean> users(String path, long userId, Long lastId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // A null lastId is still put into the map as a null value, since HashMap accepts nulls.
        params.put("lastId", lastId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(path)
                .params(params)
                .build(UsersBean.class);
    }
}
