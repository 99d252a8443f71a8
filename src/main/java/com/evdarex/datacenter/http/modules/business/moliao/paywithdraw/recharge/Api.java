package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.MaxChargeAmountBean;
import com.evdarex.datacenter.repository.beans.LiaoBi2DiamondExchangeItemBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * Recharge helpers of the MoLiao business: the amount up to which a discount offer is worth
 * showing, and the exchange of coins (聊币) for diamonds.
 */
public final class Api {
    //优惠充值的最大金额
    private static final String PATH_MAX_CHARGE_AMOUNT = "/api/trans/recharge/max_charge_amount";

    //聊币兑换钻石的兑换项
    private static final String PATH_LIAOBI_2_DIAMOND_ITEM = "/api/trans/recharge/liaobi2diamond/item";

    //聊币兑换钻石
    private static final String PATH_LIAOBI_2_DIAMOND_EXCHANGE = "/api/trans/recharge/liaobi2diamond/exchange";

    public static Single<MaxChargeAmountBean> maxChargeAmount() {
        return HttpBuilder.newInstance()
                .url(PATH_MAX_CHARGE_AMOUNT)
                .build(MaxChargeAmountBean.class);
    }

    public static Single<LiaoBi2DiamondExchangeItemBean> liaoBi2DiamondItem() {
        return HttpBuilder.newInstance()
                .url(PATH_LIAOBI_2_DIAMOND_ITEM)
                .build(LiaoBi2DiamondExchangeItemBean.class);
    }

    /**
     * Exchanges num diamonds' worth of coins through the exchange item itemId.
     */
    public static Single<Optional<Object>> liaoBi2DiamondExchange(long itemId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LIAOBI_2_DIAMOND_EXCHANGE)
                .params(params)
                .buildOptional(Object.class);
    }
}
