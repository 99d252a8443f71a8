/*
 * Wraps the user certification HTTP endpoints as static methods. Each method builds a parameter
 * map, hands it with one of the path constants to a new HttpBuilder, and returns the Single
 * produced by build for the matching bean class. The calls are independent and share no mutable
 * state, only the constant paths. isNeedCertify is the one method that subscribes itself and
 * returns nothing. The IntDef annotations only constrain the int arguments at compile time.
 */
package com.evdarex.datacenter.http.modules.base.user.certify;

import androidx.annotation.IntDef;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class Api {
    /**
     * Source-retention IntDef: lint can flag ints other than CERTIFY_TYPE_ID_CARD passed to
     * certify, but nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CERTIFY_TYPE_ID_CARD})
    public @interface CertifyType {
    }

    public static final int CERTIFY_TYPE_ID_CARD = 0;

    /**
     * Same source-only check for certifyWay, limited to CERTIFY_WAY_ALI (0) and CERTIFY_WAY_WECHAT
     * (1).
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CERTIFY_WAY_ALI, CERTIFY_WAY_WECHAT})
    public @interface CertifyWay {
    }

    public static final int CERTIFY_WAY_ALI = 0;
    public static final int CERTIFY_WAY_WECHAT = 1;

    private static final String PATH_CERTIFY = "/api/user/certify";
    private static final String PATH_TYPE = "/api/user/certify/type";
    private static final String PATH_VERIFY = "/api/user/certify/verify";
    private static final String PATH_VERIFY_STATE = "/api/user/certify/state";
    private static final String PATH_ID = "/api/user/certify/id";
    private static final String PATH_GET_GIFT_VERIFY_ID = "/api/user/certify/giftVerifyId";
    /**
     * Public, unlike the other paths, so code outside this class can refer to the path. It also
     * sits outside the certify prefix used by the rest.
     */
    public static final String PATH_IS_NEED_CERTIFY = "/api/trans/charge/perChargeCheck";

    /**
     * All four arguments go into the map unchanged. A null name or number is stored as a null
     * value, with no defaulting here.
     */
    public static Single<CertifyBean> certify(@CertifyType int certifyType, String name, String number, @CertifyWay int certifyWay) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("certifyType", certifyType);
        params.put("name", name);
        params.put("number", number);
        params.put("certifyWay", certifyWay);
        return HttpBuilder.newInstance()
                .url(PATH_CERTIFY)
                .params(params)
                .build(CertifyBean.class);
    }

    /**
     * metaInfo is left out of the map entirely when null, while both picture fields are always
     * present, with null replaced by an empty string. For example, id(null, "A", "1", null, "p")
     * sends name "A", number "1", icPicPositive "", icPicReverse "p", and no metaInfo key.
     */
    public static Single<IDBean> id(String metaInfo, String name, String number, String icPicPositive, String icPicReverse) {
        HashMap<String, Object> params = new HashMap<>();
        if (metaInfo != null) {
            params.put("metaInfo", metaInfo);
        }
        params.put("name", name);
        params.put("number", number);
        params.put("icPicPositive", icPicPositive == null ? "" : icPicPositive);
        params.put("icPicReverse", icPicReverse == null ? "" : icPicReverse);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IDBean.class);
    }

    /**
     * Applies the same metaInfo rule as id but sends no picture fields. It posts to the gift path
     * and parses the same IDBean response.
     */
    public static Single<IDBean> giftCertifyId(String metaInfo, String name, String number) {
        HashMap<String, Object> params = new HashMap<>();
        if (metaInfo != null) {
            params.put("metaInfo", metaInfo);
        }
        params.put("name", name);
        params.put("number", number);
        return HttpBuilder.newInstance()
                .url(PATH_GET_GIFT_VERIFY_ID)
                .params(params)
                .build(IDBean.class);
    }

    /**
     * 发送请求，忽略结果
     */
    public static void isNeedCertify() {
        // No parameters are sent. Both lambdas are empty, so a failure is dropped and the caller
        // gets no signal either way. The Disposable from subscribe is discarded, so the request
        // cannot be cancelled from here.
        HttpBuilder.newInstance()
                .url(PATH_IS_NEED_CERTIFY)
                .build(SysCozyNoticeNotifyWrapper.class)
                .subscribe(sysCozyNoticeNotifyWrapper -> {
                }, throwable -> {
                });
    }
    /**
     * A null type is replaced by 0 before it is put, so the type key is always sent.
     * certifyType(null) sends type 0.
     */
    public static Single<CertifyTypeBean> certifyType(Integer type) {
        HashMap<String, Object> params = new HashMap<>();
        if (type == null) type = 0;
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_TYPE)
                .params(params)
                .build(CertifyTypeBean.class);
    }

    /**
     * Unlike the other calls, buildOptional yields the VerifyBean wrapped in Optional. The
     * primitive isRechargeVerify means that key is always present.
     */
    public static Single<Optional<VerifyBean>> verify(String certifyId, boolean isRechargeVerify) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);
        params.put("isRechargeVerify", isRechargeVerify);
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .buildOptional(VerifyBean.class);
    }

    public static Single<CertifyStateBean> certifyState() {
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY_STATE)
                .build(CertifyStateBean.class);
    }
}
