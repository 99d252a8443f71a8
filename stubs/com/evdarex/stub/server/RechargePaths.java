/*
 * Part of the API server stand-in: the recharge paths of the pay, recharge and MoLiao VIP Api
 * classes. Payment channels are catalogue "payChannels" plus the WeChat official account of
 * "rechargeOfficialAccount". Billing answers unpaid: the client's report that a payment went
 * through changes nothing (the order stays unpaid), a cancel or failure is recorded on the order.
 * Discount recharges (shop 5 of "shopGoods") are for users who have paid before. Coins (聊币) buy
 * diamonds at the price of "liaoBi2Diamond"; both balances change and the exchange is logged.
 * VIP privileges are "vipPrivileges".
 */
package com.evdarex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class RechargePaths {
    static final int SHOP_DISCOUNT_RECHARGE = 5;
    /** Order states besides MallPaths' unpaid and paid. */
    static final int ORDER_CANCELLED = 2;
    static final int ORDER_FAILED = 4;

    private RechargePaths() {
    }

    private static MallPaths.Order order(Store.User user, long orderId) throws ApiServer.Failure {
        synchronized (MallPaths.orders(user)) {
            for (MallPaths.Order order : MallPaths.orders(user)) {
                if (order.orderId == orderId) {
                    return order;
                }
            }
        }
        throw new ApiServer.Failure(1, "订单不存在");
    }

    static void register(ApiServer server) {
        server.route("/api/trans/pay/channels", request -> {
            request.user();
            JsonArray channels = server.catalogue.getAsJsonArray("payChannels").deepCopy();
            channels.add(server.catalogue.getAsJsonObject("rechargeOfficialAccount").deepCopy());
            return Data.of("channels", channels);
        });
        // the client's word on a payment: 1 paid (billing has not paid it, so ignored), 0 cancelled, 2 failed
        server.route("/api/trans/pay/notify", request -> {
            MallPaths.Order order = order(request.user(), request.longParam("orderId", 0));
            int state = Data.intParam(request, "state", 2);
            if (order.state == MallPaths.ORDER_UNPAID && state != 1) {
                order.state = state == 0 ? ORDER_CANCELLED : ORDER_FAILED;
            }
            return null;
        });
        server.route("/api/trans/pay/orderState", request -> {
            MallPaths.Order order = order(request.user(), request.longParam("orderId", 0));
            return Data.of("success", order.state == MallPaths.ORDER_PAID, "state", order.state);
        });
        // the dearest discount offer (by what it is worth), 0 for a user who has none
        server.route("/api/trans/recharge/max_charge_amount", request -> {
            Store.User user = request.user();
            double amount = 0;
            if (MallPaths.hasPaid(user)) {
                for (JsonObject goods : MallPaths.goods(server)) {
                    if (goods.get("shopId").getAsInt() == SHOP_DISCOUNT_RECHARGE) {
                        String worth = goods.has("originalPrice") ? "originalPrice" : "price";
                        amount = Math.max(amount, goods.get(worth).getAsDouble());
                    }
                }
            }
            return Data.of("amount", amount);
        });
        server.route("/api/trans/recharge/liaobi2diamond/item", request -> {
            request.user();
            return server.catalogue.getAsJsonObject("liaoBi2Diamond");
        });
        server.route("/api/trans/recharge/liaobi2diamond/exchange", request -> {
            Store.User user = request.user();
            JsonObject item = server.catalogue.getAsJsonObject("liaoBi2Diamond");
            if (request.longParam("itemId", 0) != item.get("id").getAsLong()) {
                throw new ApiServer.Failure(1, "兑换项不存在");
            }
            long num = request.longParam("num", 0);
            if (num < 1) {
                throw new ApiServer.Failure(2, "数量错误");
            }
            long cost = num * item.get("price").getAsLong();
            Wallet wallet = Wallet.of(user);
            synchronized (wallet) {
                if (wallet.balance(MallPaths.COIN_COIN) < cost) {
                    throw new ApiServer.Failure(9, "聊币不足");
                }
                wallet.add(server.store, MallPaths.COIN_COIN, -cost, "exchange", "兑换" + num + "钻石");
                wallet.add(server.store, MallPaths.COIN_DIAMOND, num, "exchange", "聊币兑换");
                return Data.of("coin", wallet.balance(MallPaths.COIN_COIN), "diamond", wallet.balance(MallPaths.COIN_DIAMOND));
            }
        });
        server.route("/api/user/vip/privileges", request -> {
            request.user();
            return server.catalogue.getAsJsonObject("vipPrivileges");
        });
    }
}
