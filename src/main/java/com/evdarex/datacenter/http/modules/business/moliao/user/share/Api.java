package com.evdarex.datacenter.http.modules.business.moliao.user.share;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.share.beans.InvitationCodeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.share.beans.InviteesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.share.beans.ShareUrlBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The self user's invitations: its invitation code, the link that shares it, and the users it
 * invited. The invitee list pages by lastId: the user id of the last
 * invitee of the previous page, or null for the first page.
 */
public final class Api {
    /** Every invitee. */
    public static final int INVITEES_TYPE_ALL = 0;
    /** Invitees who passed the real-person certification. */
    public static final int INVITEES_TYPE_CERTIFIED = 1;
    /** Invitees who have recharged. */
    public static final int INVITEES_TYPE_CHARGED = 2;

    private static final String PATH_CODE = "/api/user/share/code";
    private static final String PATH_URL = "/api/user/share/url";
    private static final String PATH_INVITEES = "/api/user/share/invitees";

    private Api() {
    }

    public static Single<InvitationCodeBean> code() {
        return HttpBuilder.newInstance()
                .url(PATH_CODE)
                .build(InvitationCodeBean.class);
    }

    public static Single<ShareUrlBean> url() {
        return HttpBuilder.newInstance()
                .url(PATH_URL)
                .build(ShareUrlBean.class);
    }

    /**
     * @param type one of the INVITEES_TYPE_ values
     */
    public static Single<InviteesBean> invitees(int type, Long lastId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("lastId", lastId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_INVITEES)
                .params(params)
                .build(InviteesBean.class);
    }
}
