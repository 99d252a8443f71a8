/*
 * Wraps the shop endpoints: listing goods, submitting, paying and querying orders, exchanging a
 * code and listing goods that gifts can be exchanged for. Each method builds a fresh HttpBuilder
 * with a path and a params map, except exchange, which sends a JSON body built with org.json.
 * Optional arguments are left out of the request when null or empty, while the required ones are
 * put even if null.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.ExchangeBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.QueryOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Api {
    //获取商品
    private static final String PATH_GOODS = "/api/trans/shop/goods";

    //增加订单
    private static final String PATH_SUBMIT_ORDER="/api/trans/shop/submitOrder";

    //支付订单
    private static final String PATH_PAY_ORDER="/api/trans/shop/payOrder";

    //查询订单
    private static final String PATH_QUERY_ORDER="/api/trans/shop/queryOrder";

    /**
     * The only endpoint here fed a JSON body instead of a params map.
     */
    private static final String PATH_EXCHANGE="/api/trans/shop/exchange";

    //礼物可兑换的商品
    private static final String PATH_GIFT_GOODS="/api/trans/shop/giftGoods";

    //获取商品
    public static Single<GoodsBean> getGoods(List<Integer>shopIds) {
        Map<String, Object> params = new HashMap<>();
        // The list goes into the map as is, even when null. How it is encoded is left to
        // HttpBuilder.
        params.put("shopIds", shopIds);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS)
                .params(params)
                .build(GoodsBean.class);
    }

    /**
     * goodsId and num are primitives and always sent. target is added only when non-null, and
     * channelType only when non-empty.
     */
    public static Single<SubmitOrderBean> submitOrder(long goodsId,int num,String channelType,Long target) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId",goodsId);
        params.put("num",num);
        if (target!=null){
            params.put("target",target);
        }
        if (!TextUtils.isEmpty(channelType)){
            params.put("channelType",channelType);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_ORDER)
                .params(params)
                .build(SubmitOrderBean.class);
    }

    /**
     * orderId, packageName and channelId are put even when null; only remark is dropped when
     * empty.
     */
    public static Single<PayOrderBean> payOrder(String packageName,Long orderId,Integer channelId,String remark) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId",orderId);
        params.put("packageName",packageName);
        params.put("channelId",channelId);
        if (!TextUtils.isEmpty(remark)){
            params.put("remark",remark);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PAY_ORDER)
                .params(params)
                .build(PayOrderBean.class);
    }

    /**
     * lastId is left out when null, but num is put even when null.
     */
    public static Single<QueryOrderBean> queryOrder(List<Integer>shopIds, Long lastId, Integer num) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopIds", shopIds);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_QUERY_ORDER)
                .params(params)
                .build(QueryOrderBean.class);
    }

    public static Single<ExchangeBean> exchange(String code) {
        JSONObject params = new JSONObject();
        // org.json's put drops the key for a null value, so a null code sends an empty object.
        try {
            params.put("code", code);
        }catch (JSONException e){
            // A JSONException is returned as an error Single instead of thrown, so callers receive
            // it in onError.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE)
                .jsonParams(params.toString())
                .build(ExchangeBean.class);
    }

    public static Single<GiftGoodsBean> giftGoods(List<Long> giftIds) {
        Map<String, Object> params = new HashMap<>();
        // giftIds is put unchecked, so a null list is still sent under this key.
        params.put("giftIds", giftIds);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS)
                .params(params)
                .build(GiftGoodsBean.class);
    }

}
