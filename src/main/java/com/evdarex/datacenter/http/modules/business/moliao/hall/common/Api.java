/*
 * Wraps the hall endpoints as static methods that return Singles built through HttpBuilder. The
 * three user-listing calls share one filter scheme. Each fetches a page, then pushes every listed
 * user into UserInfoProxy through addOrUpdateList, and only after that emits the original bean
 * unchanged. The gift calls send form-style parameter maps, while interactionStatus and
 * unPurchaseDiscountDeadline send a JSON string through jsonParams instead. No mutable state is
 * shared between methods.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.InteractionStatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.UnPurchaseDiscountDeadlineBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.GiftParams;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_CONFIG = "/api/hall/config";
    private static final String PATH_FATE = "/api/hall/user/fate";
    private static final String PATH_NEARBY = "/api/hall/user/nearby";
    private static final String PATH_NEW_COMER = "/api/hall/user/newcomer";
    private static final String PATH_RECOMMEND = "/api/hall/user/recommend";
    public static final String PATH_GIFT_SHOP = "/api/hall/gift/shop";
    private static final String PATH_GIFT_BAG = "/api/hall/gift/bag";
    private static final String PATH_INTERACTION_STATUS = "/api/hall/user/interaction_status";
    private static final String PATH_UN_PURCHASE_DISCOUNT_DEADLINE = "/api/hall/un_purchase/discount/deadline";
    /**
     * Public key name used for the user id in giftShop, so other code can refer to the same key.
     */
    public static final String KEY_GIFT_SHOP_USER_ID = "userId";

    /**
     * Sends no parameters. The result is this package's ConfigBean, not the one in the base common
     * beans package.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    public static Single<FateBean> fate() {
        return HttpBuilder.newInstance()
                .url(PATH_FATE)
                .build(FateBean.class);
    }

    /**
     * 附近
     */
    public static Single<NearbyBean> nearby(int gender,
                                            Boolean isCertified,
                                            Integer minAge,
                                            Integer maxAge,
                                            String province,
                                            String city,
                                            int pageNo,
                                            int pageSize,
                                            Boolean isRealPerson) {
        // gender, pageNo and pageSize are always sent, while each nullable filter is omitted
        // rather than sent as null. For example, nearby(1, null, 18, null, null, "X", 2, 20, true)
        // sends gender 1, minAge 18, city "X", isRealPerson true, pageNo 2 and pageSize 20.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Because of flatMap, the caller sees the bean only after the user cache update completes.
        // If addOrUpdateList fails, the whole Single fails and the fetched bean is not emitted.
        return HttpBuilder.newInstance()
                .url(PATH_NEARBY)
                .params(params)
                .build(NearbyBean.class)
                .flatMap(bean -> {
                    // Raw List sized to the users array. An empty array gives an empty list. A
                    // null array throws here, and flatMap turns that into an error on the Single.
                    List userInfoList = new ArrayList<>(bean.getUsers().length);
                    for (NearbyBean.UserBean userBean : bean.getUsers()) {
                        userInfoList.add(userBean.getUser());
                    }
                    // The proxy's own result is ignored, and map hands back the fetched bean
                    // itself.
                    return UserInfoProxy.getInstance().addOrUpdateList(userInfoList)
                            .map(b -> bean);
                });
    }

    /**
     * Same filter and paging rules as nearby, applied to the newcomer path and NewComerBean.
     */
    public static Single<NewComerBean> newComer(int gender,
                                            Boolean isCertified,
                                            Integer minAge,
                                            Integer maxAge,
                                            String province,
                                            String city,
                                            int pageNo,
                                            int pageSize,
                                            Boolean isRealPerson) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NEW_COMER)
                .params(params)
                .build(NewComerBean.class)
                .flatMap(bean -> {
                    // Collects each entry's user for the cache update, as in nearby.
                    List userInfoList = new ArrayList<>(bean.getUsers().length);
                    for (NewComerBean.UserBean userBean : bean.getUsers()) {
                        userInfoList.add(userBean.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(userInfoList)
                            .map(b -> bean);
                });
    }

    /**
     * Same filter and paging rules as nearby, applied to the recommend path and RecommendBean.
     */
    public static Single<RecommendBean> recommend(int gender,
                                                Boolean isCertified,
                                                Integer minAge,
                                                Integer maxAge,
                                                String province,
                                                String city,
                                                int pageNo,
                                                int pageSize,
                                                Boolean isRealPerson) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        if (isCertified != null) {
            params.put("isCertified", isCertified);
        }
        if (minAge != null) {
            params.put("minAge", minAge);
        }
        if (maxAge != null) {
            params.put("maxAge", maxAge);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (isRealPerson != null) {
            params.put("isRealPerson", isRealPerson);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(params)
                .build(RecommendBean.class)
                .flatMap(bean -> {
                    // Collects each entry's user for the cache update, as in nearby.
                    List userInfoList = new ArrayList<>(bean.getUsers().length);
                    for (RecommendBean.UserBean userBean : bean.getUsers()) {
                        userInfoList.add(userBean.getUser());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(userInfoList)
                            .map(b -> bean);
                });
    }

    /**
     * A null giftParams throws NullPointerException at call time rather than through the Single.
     * userId, giftId, num and type are always put.
     */
    public static Single<GiftShopBean> giftShop(GiftParams giftParams) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_GIFT_SHOP_USER_ID, giftParams.getUserId());
        params.put("giftId", giftParams.getGiftId());
        params.put("num", giftParams.getNum());
        params.put("type", giftParams.getType());
        // TextUtils.isEmpty is true for both null and "", so callId is sent only when it has at
        // least one character. A callId of "" leaves the key out.
        if (!TextUtils.isEmpty(giftParams.getCallId())){
            params.put("callId", giftParams.getCallId());
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .build(GiftShopBean.class);
    }

    /**
     * Sends the four arguments as given. There is no callId, unlike giftShop.
     */
    public static Single<GiftBagBean> giftBag(long userId, long giftId, int num, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .build(GiftBagBean.class);
    }

    /**
     * The body is a JSON string rather than a map. A JSONException from put is returned as
     * Single.error, so the caller receives it through the Single instead of as a thrown exception.
     */
    public static Single<InteractionStatusBean> interactionStatus(long userId) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INTERACTION_STATUS)
                .jsonParams(params.toString())
                .build(InteractionStatusBean.class);
    }

    /**
     * The body is an empty JSON object, "{}", sent through jsonParams like interactionStatus.
     */
    public static Single<UnPurchaseDiscountDeadlineBean> unPurchaseDiscountDeadline() {
        return HttpBuilder.newInstance()
                .url(PATH_UN_PURCHASE_DISCOUNT_DEADLINE)
                .jsonParams(new JSONObject().toString())
                .build(UnPurchaseDiscountDeadlineBean.class);
    }
}
