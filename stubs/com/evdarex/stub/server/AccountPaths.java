/*
 * Part of the API server stand-in: the paths of com.evdarex.datacenter.http.modules.business.moliao.user.account.Api:
 * the wallet's logs (paged by lastId, newest first) and sums, call coupons and VIP call offers, free messages, the chat
 * and call prices (catalogue "hallConfig") and the gift-risk report.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

final class AccountPaths {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private AccountPaths() {
    }

    private static String day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(DAY);
    }

    /** The request's coin, category and yyyyMMdd range as a filter of coin logs. */
    private static Predicate<Wallet.Log> filter(Request request) throws ApiServer.Failure {
        int coinId = Integer.parseInt(request.require("coinId"));
        String category = request.param("category");
        String start = request.param("startTime");
        String end = request.param("endTime");
        return log -> log.coinId == coinId
                && (category == null || category.isEmpty() || category.equals(log.category))
                && (start == null || day(log.time).compareTo(start) >= 0)
                && (end == null || day(log.time).compareTo(end) <= 0);
    }

    private static Object sums(List<Wallet.Log> logs) {
        long income = 0;
        long expend = 0;
        for (Wallet.Log log : logs) {
            if (log.num > 0) {
                income += log.num;
            } else {
                expend -= log.num;
            }
        }
        return Data.of("income", income, "expend", expend, "total", income - expend);
    }

    /** A per-user count that starts at the value of catalogue "accountDefaults". */
    private static AtomicInteger counter(ApiServer server, Store.User user, String name) {
        return (AtomicInteger) user.state.computeIfAbsent("account." + name, key ->
                new AtomicInteger(server.catalogue.getAsJsonObject("accountDefaults").get(name).getAsInt()));
    }

    private static List<Wallet.Log> select(List<Wallet.Log> logs, Predicate<Wallet.Log> filter) {
        List<Wallet.Log> selected = new ArrayList<>();
        for (Wallet.Log log : logs) {
            if (filter.test(log)) {
                selected.add(log);
            }
        }
        return selected;
    }

    static void register(ApiServer server) {
        server.route("/api/user/account/logs", request -> {
            List<Wallet.Log> logs = select(Wallet.of(request.user()).logs(), filter(request));
            return Data.of("logs", SelfPaths.page(logs, log -> log.id, request.param("lastId"), Data.intParam(request, "num", 20)));
        });
        server.route("/api/user/account/logs/sum", request -> sums(select(Wallet.of(request.user()).logs(), filter(request))));
        server.route("/api/user/account/today", request -> {
            Predicate<Wallet.Log> coin = filter(request);
            String today = day(System.currentTimeMillis());
            return sums(select(Wallet.of(request.user()).logs(), coin.and(log -> day(log.time).equals(today))));
        });
        server.route("/api/user/account/exchange_logs", request -> {
            List<Wallet.Log> logs = select(Wallet.of(request.user()).logs(), log -> "exchange".equals(log.category));
            return Data.of("logs", SelfPaths.page(logs, log -> log.id, request.param("lastId"), Data.intParam(request, "pageSize", 20)));
        });
        server.route("/api/user/account/bag/logs", request -> {
            return Data.of("logs", SelfPaths.page(Wallet.of(request.user()).bagLogs(), log -> log.id, request.param("lastId"), 20));
        });
        // the call offers: coupons left first; then a VIP's free calls (catalogue "callOffers"),
        // and once they are used, the VIP discount; a user without VIP is told of them
        server.route("/api/user/account/coupon", request -> {
            Store.User user = request.user();
            int coupons = counter(server, user, "callCoupons").get();
            if (coupons > 0) {
                return Data.of("title", "通话券剩余" + coupons + "张",
                        "coupon", coupons, "vipFree", 0, "discount", null, "tips", null);
            }
            JsonObject offers = server.catalogue.getAsJsonObject("callOffers");
            double discount = offers.get("vipDiscount").getAsDouble();
            String discountText = Math.round(discount * 10) + "折";
            if (!Profile.of(user).isVip()) {
                return Data.of("title", "开通VIP，通话更优惠", "coupon", 0, "vipFree", 0, "discount", null,
                        "tips", "VIP每天免费通话" + offers.get("vipFreeCalls").getAsInt() + "次，之后通话" + discountText);
            }
            AtomicInteger free = (AtomicInteger) user.state.computeIfAbsent("account.vipFreeCalls",
                    key -> new AtomicInteger(offers.get("vipFreeCalls").getAsInt()));
            if (free.get() > 0) {
                return Data.of("title", "VIP免费通话剩余" + free.get() + "次",
                        "coupon", 0, "vipFree", free.get(), "discount", null, "tips", null);
            }
            return Data.of("title", "VIP通话" + discountText, "coupon", 0, "vipFree", 0, "discount", discount, "tips", null);
        });
        server.route("/api/user/account/relationship/limit", request -> {
            request.user();
            return false;
        });
        // the WeChat contacts bought: coin logs of category "wechat" (no path here sells them)
        server.route("/api/user/account/wechat/buy/list", request -> {
            List<Wallet.Log> logs = select(Wallet.of(request.user()).logs(), log -> "wechat".equals(log.category));
            return Data.of("logs", SelfPaths.page(logs, log -> log.id, request.param("lastId"), 20));
        });
        server.route("/api/user/account/free/msg/num", request -> counter(server, request.user(), "freeMsgNum").get());
        server.route("/api/user/account/free/msg/info", request -> {
            int free = counter(server, request.user(), "freeMsgNum").get();
            JsonObject hall = server.catalogue.getAsJsonObject("hallConfig");
            return Data.of("userId", request.longParam("userId", 0), "freeNum", free, "price", hall.get("chatPrice").getAsInt(),
                    "voicePrice", hall.get("voicePrice").getAsInt(), "videoPrice", hall.get("videoPrice").getAsInt());
        });
        // the gift-risk notice: a verified gift certify id clears it; without one the action is only counted
        server.route("/api/user/certify/giftVerify", request -> {
            Store.User user = request.user();
            CertifyPaths.Certify certify = CertifyPaths.Certify.of(user);
            String certifyId = request.param("certifyId");
            if (certifyId != null) {
                certify.use(certifyId, List.of("gift"));
                certify.giftRiskCleared = true;
            } else {
                user.state.merge("account.riskActions", 1, (a, b) -> (Integer) a + (Integer) b);
            }
            return Data.of("cleared", certify.giftRiskCleared);
        });
    }
}
