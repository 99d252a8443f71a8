/*
 * Wraps three family endpoints as static calls on fresh HttpBuilders: id maps users to their
 * families, apply sends a join request, and members lists a family. An id result can feed the
 * other two, since each IDBean.UserBean carries the familyId that apply and members take.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.IDBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MembersBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Families (IM groups of users).
 */
public final class Api {
    private static final String PATH_ID = "/api/family/id";
    private static final String PATH_APPLY = "/api/family/apply";
    private static final String PATH_MEMBERS = "/api/family/members";

    private Api() {
    }

    /**
     * The family id of each user.
     */
    public static Single<IDBean> id(List<Long> userIds) {
        // IDBean leaves out users in no family, so match the answer by userId rather than by
        // position; asking about three users may return two.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IDBean.class);
    }

    /**
     * Asks to join the family, with a message to its leader.
     */
    public static Single<Optional<ApplyBean>> apply(long familyId, String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("content", content);
        // Through buildOptional the caller gets an Optional, which may be empty, since ApplyBean
        // holds nothing to read.
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(ApplyBean.class);
    }

    /**
     * The members of the family.
     */
    public static Single<MembersBean> members(long familyId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        return HttpBuilder.newInstance()
                .url(PATH_MEMBERS)
                .params(params)
                .build(MembersBean.class);
    }
}
