package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.VerifyBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * Real-person certification: by face verification (id, then verify) or by a photo reviewed by
 * hand (artificial).
 */
public final class Api {
    private static final String PATH_ID = "/api/user/realPerson/id";
    private static final String PATH_ARTIFICIAL = "/api/user/realPerson/artificial";
    private static final String PATH_VERIFY = "/api/user/realPerson/verify";
    private static final String PATH_STATE = "/api/user/realPerson/state";

    private Api() {
    }

    /**
     * Opens a face verification; metaInfo is the face SDK's device info.
     */
    public static Single<IdBean> id(String metaInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("metaInfo", metaInfo);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IdBean.class);
    }

    /**
     * Applies with a photo for review by hand.
     */
    public static Single<IdBean> artificial(String pic, int requestCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pic", pic);
        params.put("requestCode", requestCode);
        return HttpBuilder.newInstance()
                .url(PATH_ARTIFICIAL)
                .params(params)
                .build(IdBean.class);
    }

    /**
     * Asks the server for the result of the face verification it opened.
     */
    public static Single<Optional<VerifyBean>> verify(String certifyId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .buildOptional(VerifyBean.class);
    }

    public static Single<CertifyStateBean> realCertifyState() {
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .build(CertifyStateBean.class);
    }
}
