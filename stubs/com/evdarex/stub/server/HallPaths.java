/*
 * Part of the API server stand-in: the paths of com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.
 * Hall users come from catalogue "hallUsers"; gifts are paid from the sender's diamonds (code 9
 * when short) or taken from the bag, and their value reaches a receiver with an account here as
 * coins.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Registers the hall routes on an ApiServer, each working from the catalogue or the calling user's
 * state map, and every route but the config one calls request.user() first. The four user-list
 * routes share users, which applies the route's predicate and the request filters, strips the
 * "newcomer" and "recommend" flags from deep copies and returns one page; a gender other than 0 or
 * 1, or none, turns that filter off, a pageNo below 1 gives the first page, and a page past the
 * end comes back empty. Both gift routes check the receiver and count with target, take the cost
 * from the sender's diamonds or bag, then call receive, which bumps the per-pair counters that
 * interaction_status reads.
 */
final class HallPaths {
    private HallPaths() {
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Integer> counts(Store.User user, String key) {
        return (Map<Long, Integer>) user.state.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    /** A page (pageNo from 1) of the hall users passing the request's filters and the list's own. */
    private static Object users(ApiServer server, Request request, Predicate<JsonObject> list) {
        int gender = Data.intParam(request, "gender", -1);
        String certified = request.param("isCertified");
        String realPerson = request.param("isRealPerson");
        long minAge = request.longParam("minAge", 0);
        long maxAge = request.longParam("maxAge", Long.MAX_VALUE);
        String province = request.param("province");
        String city = request.param("city");
        List<Object> users = new ArrayList<>();
        for (JsonElement e : server.catalogue.getAsJsonArray("hallUsers")) {
            JsonObject user = e.getAsJsonObject();
            int age = user.get("age").getAsInt();
            if (list.test(user)
                    && (gender != 0 && gender != 1 || user.get("gender").getAsInt() == gender)
                    && (certified == null || user.get("isCertified").getAsBoolean() == Boolean.parseBoolean(certified))
                    && (realPerson == null || user.get("isRealPerson").getAsBoolean() == Boolean.parseBoolean(realPerson))
                    && age >= minAge && age <= maxAge
                    && (province == null || province.equals(user.get("province").getAsString()))
                    && (city == null || city.equals(user.get("city").getAsString()))) {
                JsonObject shown = user.deepCopy();
                shown.remove("newcomer");
                shown.remove("recommend");
                users.add(Data.of("user", shown));
            }
        }
        int pageSize = Math.max(1, Data.intParam(request, "pageSize", 20));
        int from = Math.max(0, (Data.intParam(request, "pageNo", 1) - 1) * pageSize);
        return Data.of("users", users.subList(Math.min(from, users.size()), Math.min(from + pageSize, users.size())));
    }

    /** The gift's value goes to the receiver's coins when the receiver has an account here. */
    static void receive(ApiServer server, Store.User from, long to, long value, String gift) throws ApiServer.Failure {
        counts(from, "hall.sent").merge(to, 1, Integer::sum);
        Store.User receiver = server.store.byId(to);
        if (receiver != null) {
            counts(receiver, "hall.received").merge(from.userId, 1, Integer::sum);
            if (value > 0) {
                Wallet.of(receiver).add(server.store, MallPaths.COIN_COIN, value, "gift", "收到 " + gift);
            }
        }
    }

    private static long target(Store.User user, Request request) throws ApiServer.Failure {
        long to = request.longParam("userId", 0);
        if (to <= 0 || to == user.userId) {
            throw new ApiServer.Failure(2, "送礼对象错误");
        }
        if (Data.intParam(request, "num", 0) < 1) {
            throw new ApiServer.Failure(2, "数量错误");
        }
        return to;
    }

    static void register(ApiServer server) {
        server.route("/api/hall/config", request -> server.catalogue.getAsJsonObject("hallConfig"));
        server.route("/api/hall/user/fate", request -> {
            request.user();
            return users(server, request, u -> u.get("recommend").getAsBoolean());
        });
        server.route("/api/hall/user/nearby", request -> {
            request.user();
            return users(server, request, u -> true);
        });
        server.route("/api/hall/user/newcomer", request -> {
            request.user();
            return users(server, request, u -> u.get("newcomer").getAsBoolean());
        });
        server.route("/api/hall/user/recommend", request -> {
            request.user();
            return users(server, request, u -> u.get("recommend").getAsBoolean());
        });
        // buys gifts with diamonds and sends them
        server.route("/api/hall/gift/shop", request -> {
            Store.User user = request.user();
            long to = target(user, request);
            int num = Data.intParam(request, "num", 0);
            JsonObject goods = MallPaths.giftGoods(server, user, request.longParam("giftId", 0));
            long cost = Math.round(goods.get("price").getAsDouble() * num);
            String gift = goods.get("name").getAsString() + "x" + num;
            Wallet.Log log = Wallet.of(user).add(server.store, MallPaths.COIN_DIAMOND, -cost, "gift_send", "送出 " + gift + " 给 " + to);
            receive(server, user, to, cost, gift);
            return Data.of("giftId", request.longParam("giftId", 0), "num", num, "cost", cost, "balance", log.balance);
        });
        // sends gifts from the bag
        server.route("/api/hall/gift/bag", request -> {
            Store.User user = request.user();
            long to = target(user, request);
            int num = Data.intParam(request, "num", 0);
            long giftId = request.longParam("giftId", 0);
            Wallet.Log log = Wallet.of(user).addBag(server.store, giftId, -num, "gift_send", "送出给 " + to);
            JsonObject goods;
            try {
                goods = MallPaths.giftGoods(server, user, giftId);
            } catch (ApiServer.Failure notInShop) {
                goods = null;
            }
            String gift = (goods == null ? "礼物" : goods.get("name").getAsString()) + "x" + num;
            receive(server, user, to, goods == null ? 0 : Math.round(goods.get("price").getAsDouble() * num), gift);
            return Data.of("giftId", giftId, "num", num, "left", log.balance);
        });
        server.route("/api/hall/user/interaction_status", request -> {
            Store.User user = request.user();
            long other = request.longParam("userId", 0);
            return Data.of("userId", other,
                    "sentGifts", counts(user, "hall.sent").getOrDefault(other, 0),
                    "receivedGifts", counts(user, "hall.received").getOrDefault(other, 0));
        });
        // a user who never paid gets the first-recharge offer for some hours from the first look
        server.route("/api/hall/un_purchase/discount/deadline", request -> {
            Store.User user = request.user();
            long firstSeen = (Long) user.state.computeIfAbsent("hall.firstSeen", k -> System.currentTimeMillis());
            long hours = server.catalogue.getAsJsonObject("hallConfig").get("firstRechargeHours").getAsLong();
            return Data.of("deadline", MallPaths.hasPaid(user) ? 0 : firstSeen + hours * 3600_000);
        });
    }
}
