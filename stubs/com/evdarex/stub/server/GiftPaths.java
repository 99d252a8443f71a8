/*
 * Part of the API server stand-in: the paths of
 * com.evdarex.datacenter.http.modules.business.moliao.hall.gift.Api. Like the hall's gift paths,
 * shop gifts are paid from the sender's diamonds at the sender's price (code 9 when short, nothing
 * sent) and bag gifts are taken from the bag (code 1 when too few); each receiver gets num gifts,
 * whose value reaches a receiver with an account here as coins.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonObject;

import java.util.List;

final class GiftPaths {
    private GiftPaths() {
    }

    /** The receivers named by userIds: at least one, never the sender. */
    private static List<Long> receivers(Store.User user, Request request) throws ApiServer.Failure {
        List<Long> userIds = Data.longs(request, "userIds");
        if (userIds == null || userIds.isEmpty()) {
            throw new ApiServer.Failure(2, "送礼对象错误");
        }
        for (long to : userIds) {
            if (to <= 0 || to == user.userId) {
                throw new ApiServer.Failure(2, "送礼对象错误");
            }
        }
        return userIds;
    }

    private static int num(Request request) throws ApiServer.Failure {
        int num = Data.intParam(request, "num", 0);
        if (num < 1) {
            throw new ApiServer.Failure(2, "数量错误");
        }
        return num;
    }

    /** Buys num of the gift for each receiver in one payment, then hands them out. */
    private static Object sendShop(ApiServer server, Store.User user, List<Long> userIds, long giftId, int num, String what)
            throws ApiServer.Failure {
        JsonObject goods = MallPaths.giftGoods(server, user, giftId);
        long each = Math.round(goods.get("price").getAsDouble() * num);
        String gift = goods.get("name").getAsString() + "x" + num;
        Wallet.Log log = Wallet.of(user).add(server.store, MallPaths.COIN_DIAMOND, -each * userIds.size(), "gift_send",
                what + gift + " 给 " + userIds);
        for (long to : userIds) {
            HallPaths.receive(server, user, to, each, gift);
        }
        return Data.of("giftId", giftId, "num", num, "cost", each * userIds.size(), "balance", log.balance);
    }

    /** Whether the user is in the family (their family id, kept in their state, is familyId). */
    private static boolean inFamily(Store.User user, long familyId) {
        Object id = user == null ? null : user.state.get("familyId");
        return id != null && String.valueOf(id).equals(String.valueOf(familyId));
    }

    static void register(ApiServer server) {
        // one heartbeat gift for a user met in chat
        server.route("/api/hall/heartbeat", request -> {
            Store.User user = request.user();
            long to = request.longParam("userId", 0);
            if (to <= 0 || to == user.userId) {
                throw new ApiServer.Failure(2, "送礼对象错误");
            }
            return sendShop(server, user, List.of(to), request.longParam("giftId", 0), 1, "心动礼物 ");
        });
        // gifts to square users
        server.route("/api/hall/gift/world", request -> {
            Store.User user = request.user();
            return sendShop(server, user, receivers(user, request), request.longParam("giftId", 0), num(request), "广场送礼 ");
        });
        server.route("/api/hall/gift/world/bag", request -> {
            Store.User user = request.user();
            List<Long> userIds = receivers(user, request);
            int num = num(request);
            long giftId = request.longParam("giftId", 0);
            Wallet.Log log = Wallet.of(user).addBag(server.store, giftId, -num * userIds.size(), "gift_send", "广场送礼给 " + userIds);
            JsonObject goods;
            try {
                goods = MallPaths.giftGoods(server, user, giftId);
            } catch (ApiServer.Failure notInShop) {
                goods = null;
            }
            String gift = (goods == null ? "礼物" : goods.get("name").getAsString()) + "x" + num;
            long value = goods == null ? 0 : Math.round(goods.get("price").getAsDouble() * num);
            for (long to : userIds) {
                HallPaths.receive(server, user, to, value, gift);
            }
            return Data.of("giftId", giftId, "num", num, "left", log.balance);
        });
        // gifts to members of the sender's family
        server.route("/api/hall/gift/family", request -> {
            Store.User user = request.user();
            long familyId = request.longParam("familyId", 0);
            if (!inFamily(user, familyId)) {
                throw new ApiServer.Failure(1, "你不在这个家族");
            }
            List<Long> userIds = receivers(user, request);
            for (long to : userIds) {
                if (!inFamily(server.store.byId(to), familyId)) {
                    throw new ApiServer.Failure(1, "对方不是家族成员");
                }
            }
            return sendShop(server, user, userIds, request.longParam("giftId", 0), num(request), "家族送礼 ");
        });
    }
}
