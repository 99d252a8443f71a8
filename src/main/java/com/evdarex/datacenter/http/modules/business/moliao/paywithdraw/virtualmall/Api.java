/*
 * Builds one-shot RxJava requests for the virtual shop's goods endpoints. Each static method packs
 * its arguments in one of two ways. Some put them into a HashMap and pass it to params; the others
 * build a JSONObject, turn it into a string and pass it to jsonParams. Each then asks a new
 * HttpBuilder for its path and gets back a Single typed by the response bean class. No state is
 * kept between calls, and the methods can be called in any order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsWithDiscountBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Each path is used by exactly one method below. Three of the six responses decode to the same
     * GoodsBean type.
     */
    private static final String PATH_GOODS = "/api/trans/shop/goods";
    private static final String PATH_GIFT_GOODS = "/api/trans/shop/giftGoods";
    private static final String PATH_GIFT_GOODS_WITH_DISCOUNT = "/api/trans/shop/giftGoodsWithDiscount";
    private static final String PATH_GOODS_INFO = "/api/trans/shop/goods_info";
    private static final String PATH_GOODS_PURCHASED_ONLY = "/api/trans/shop/goods/purchased_only";
    private static final String PATH_GOODS_UN_PURCHASE_ONLY = "/api/trans/shop/goods/un_purchase_only";

    public static Single<GoodsBean> getGoods(GetGoodsParam getGoodsParam) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopIds", getGoodsParam.getShopIds());
        // The target key is left out entirely when it is null, rather than sent with a null value.
        // The shopIds value is always put, even when it is null.
        if (getGoodsParam.getTarget() != null) {
            params.put("target", getGoodsParam.getTarget());
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS)
                .params(params)
                .build(GoodsBean.class);
    }

    public static Single<GiftGoodsBean> giftGoods(GetGoodsParam getGoodsParam) {
        HashMap<String, Object> params = new HashMap<>();
        // Reuses GetGoodsParam but sends its shop id list under the key giftIds instead of
        // shopIds. The target handling is the same as in getGoods.
        params.put("giftIds", getGoodsParam.getShopIds());
        if (getGoodsParam.getTarget() != null) {
            params.put("target", getGoodsParam.getTarget());
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS)
                .params(params)
                .build(GiftGoodsBean.class);
    }

    /**
     * Sends the ids as a JSON array, so [3, 7] becomes {"giftIds":[3,7]} and an empty list becomes
     * {"giftIds":[]}. Only JSONException is caught here, so a null list fails in the for-each loop
     * before any Single exists.
     */
    public static Single<GiftGoodsWithDiscountBean> giftGoodsWithDiscount(List<Long> giftIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Long giftId : giftIds) {
                jsonArray.put(giftId);
            }
            jsonObject.put("giftIds", jsonArray);
        } catch (JSONException jsonException) {
            // The JSON error is handed back as a failed Single, so callers see it on their error
            // path instead of as a thrown exception.
            return Single.error(jsonException);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS_WITH_DISCOUNT)
                .jsonParams(jsonObject.toString())
                .build(GiftGoodsWithDiscountBean.class);
    }

    public static Single<GoodsInfoBean> goodsInfo(long goodsId) {
        HashMap<String, Object> params = new HashMap<>();
        // The long is boxed into the map. Unlike the shop calls, this one has no optional keys.
        params.put("goodsId", goodsId);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_INFO)
                .params(params)
                .build(GoodsInfoBean.class);
    }

    public static Single<GoodsBean> goodsPurchasedOnly(int shopId) {
        // Sends a one-key JSON body; for example, shopId 3 gives {"shopId":3}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", shopId);
        } catch (JSONException jsonException) {
            return Single.error(jsonException);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_PURCHASED_ONLY)
                .jsonParams(jsonObject.toString())
                .build(GoodsBean.class);
    }

    /**
     * Builds the same body as goodsPurchasedOnly and decodes to the same GoodsBean; only the path
     * differs.
     */
    public static Single<GoodsBean> goodsUnPurchaseOnly(int shopId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", shopId);
        } catch (JSONException jsonException) {
            return Single.error(jsonException);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_UN_PURCHASE_ONLY)
                .jsonParams(jsonObject.toString())
                .build(GoodsBean.class);
    }
}
