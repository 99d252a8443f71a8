package com.evdarex.datacenter.http.modules.business.moliao.user.invite;

import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.invite.beans.BindBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invite.beans.ParentIdBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * Binding the signed-in user to a parent (inviting) account.
 */
public class Api {
    private static final String PATH_PARENT_ID = "/api/user/invite/parentId";
    private static final String PATH_BIND = "/api/user/invite/bind";

    /**
     * The parent the user is bound to; its parentId is null while there is none.
     */
    public static Single<ParentIdBean> parentId() {
        return HttpBuilder.newInstance()
                .url(PATH_PARENT_ID)
                .build(ParentIdBean.class);
    }

    /**
     * Type 0 binds at once by the parent's invitation code. Type 1 applies with the parent's user
     * id and the comma-separated URLs of uploaded screenshots, for review.
     */
    public static Single<Optional<BindBean>> bind(int type, String code, @Nullable String images) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("code", code);
        if (images != null) {
            params.put("images", images);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BIND)
                .params(params)
                .buildOptional(BindBean.class);
    }
}
