package com.evdarex.datacenter.http.modules.base.paywithdraw.pay;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.OrderStateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment: the channels a recharge can be paid through, the client's report of a payment's
 * result, and the state of an order being paid.
 */
public final class Api {
    //支付渠道
    private static final String PATH_CHANNELS = "/api/trans/pay/channels";

    //上报支付结果
    private static final String PATH_NOTIFY = "/api/trans/pay/notify";

    //订单支付状态
    private static final String PATH_ORDER_STATE = "/api/trans/pay/orderState";

    public static Single<ChannelsBean> channels() {
        return HttpBuilder.newInstance()
                .url(PATH_CHANNELS)
                .build(ChannelsBean.class);
    }

    /**
     * state is what the payment SDK reported: 1 paid, 0 cancelled, 2 failed.
     */
    public static Single<Optional<Object>> notify(long orderId, int state) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("state", state);
        return HttpBuilder.newInstance()
                .url(PATH_NOTIFY)
                .params(params)
                .buildOptional(Object.class);
    }

    public static Single<OrderStateBean> orderState(long orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_STATE)
                .params(params)
                .build(OrderStateBean.class);
    }
}
