/*
 * Part of the API server stand-in: the voice rooms' games. Golden eggs: hammers (type 0 golden,
 * 1 silver, 2 copper; catalogue "roomGames" hammers) are bought with diamonds, each smash uses one
 * and wins a gift of the hammer's pool (eggPools, drawn by weight) into the bag; prizes are logged
 * for the user's records and today's rank; bag gifts exchange back into diamonds at their price.
 * Treasure boxes: a box holds ten of a gift (boxGifts) and costs its creator ten times the gift's
 * price in diamonds; each open takes one gift from it into the opener's bag while any are left,
 * and is recorded per opener. Gift prices and faces come from catalogue "voiceConfig".
 */
package com.evdarex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class RoomGamePaths {
    private static final int COIN_DIAMOND = 1;
    private static final int BOX_GIFT_NUM = 10;
    private static final int RANK_SIZE = 50;
    private static final Random RANDOM = new Random();

    private RoomGamePaths() {
    }

    /** One prize of one smash. */
    private static final class EggLog {
        long id;
        long userId;
        int hammerType;
        long giftId;
        double price;
        long time;
    }

    /** One opener of a box: how often they opened it and whether any open got a gift. */
    private static final class Open {
        int count;
        boolean success;
    }

    private static final class Box {
        long boxId;
        long userId;
        long giftId;
        int left = BOX_GIFT_NUM;
        /** By opener's user id, in the order of their first open. */
        final Map<Long, Open> opens = new LinkedHashMap<>();
    }

    static void register(ApiServer server) {
        server.route("/api/room/egg/configs", request -> {
            List<Object> configs = new ArrayList<>();
            for (JsonElement e : pool(server, hammerType(request))) {
                configs.add(prize(server, e.getAsJsonObject().get("giftId").getAsLong()));
            }
            return Data.of("configs", configs);
        });
        server.route("/api/room/egg/hammer/goods", request -> {
            request.user();
            JsonObject hammer = hammer(server, hammerType(request));
            return Data.of("goodsId", hammer.get("goodsId").getAsLong(), "price", hammer.get("price").getAsDouble());
        });
        server.route("/api/room/egg/hammer/num", request ->
                Data.of("num", hammers(request.user()).getOrDefault(hammerType(request), 0)));
        server.route("/api/room/egg/hammer/buy", request -> {
            Store.User user = request.user();
            int type = hammerType(request);
            JsonObject hammer = hammer(server, type);
            if (request.longParam("goodsId", 0) != hammer.get("goodsId").getAsLong()) {
                throw new ApiServer.Failure(1, "商品不存在");
            }
            int num = Data.intParam(request, "num", 0);
            if (num < 1) {
                throw new ApiServer.Failure(1, "购买数量不正确");
            }
            long cost = (long) Math.ceil(hammer.get("price").getAsDouble() * num);
            Map<Integer, Integer> hammers = hammers(user);
            synchronized (hammers) {
                Wallet.Log log = Wallet.of(user).add(server.store, COIN_DIAMOND, -cost, "egg",
                        hammer.get("name").getAsString() + "x" + num);
                hammers.merge(type, num, Integer::sum);
                return Data.of("hammerNum", hammers.get(type), "balance", log.balance);
            }
        });
        server.route("/api/room/egg/smash", request -> {
            Store.User user = request.user();
            int type = hammerType(request);
            int num = Data.intParam(request, "num", 0);
            if (num < 1) {
                throw new ApiServer.Failure(1, "次数不正确");
            }
            JsonElement[] pool = pool(server, type);
            Map<Integer, Integer> hammers = hammers(user);
            List<Object> eggs = new ArrayList<>();
            int left;
            synchronized (hammers) {
                left = hammers.getOrDefault(type, 0) - num;
                if (left < 0) {
                    throw new ApiServer.Failure(1, "锤子不足");
                }
                hammers.put(type, left);
                Map<Long, Integer> won = new LinkedHashMap<>();
                for (int i = 0; i < num; i++) {
                    long giftId = draw(pool);
                    won.merge(giftId, 1, Integer::sum);
                    EggLog log = new EggLog();
                    log.id = server.store.nextId();
                    log.userId = user.userId;
                    log.hammerType = type;
                    log.giftId = giftId;
                    log.price = price(server, giftId);
                    log.time = System.currentTimeMillis();
                    eggLogs(server).add(0, log);
                    eggs.add(Data.of("gift", prize(server, giftId)));
                }
                for (Map.Entry<Long, Integer> entry : won.entrySet()) {
                    Wallet.of(user).addBag(server.store, entry.getKey(), entry.getValue(), "egg", "砸金蛋");
                }
            }
            return Data.of("eggs", eggs, "hammerNum", left);
        });
        // the user's own prizes of a hammer type, newest first, paged by lastId
        server.route("/api/room/egg/logs", request -> {
            Store.User user = request.user();
            int type = hammerType(request);
            List<EggLog> mine = new ArrayList<>();
            for (EggLog log : eggLogsCopy(server)) {
                if (log.userId == user.userId && log.hammerType == type) {
                    mine.add(log);
                }
            }
            List<Object> logs = new ArrayList<>();
            for (EggLog log : SelfPaths.page(mine, l -> l.id, request.param("lastId"), Data.intParam(request, "pageSize", 20))) {
                logs.add(toJson(server, log, true));
            }
            return Data.of("logs", logs);
        });
        // today's prizes of everyone for a hammer type, the most valuable (then the earliest) first
        server.route("/api/room/egg/logs/all", request -> {
            request.user();
            int type = hammerType(request);
            long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<EggLog> today = new ArrayList<>();
            for (EggLog log : eggLogsCopy(server)) {
                if (log.hammerType == type && log.time >= dayStart) {
                    today.add(log);
                }
            }
            today.sort(Comparator.comparingDouble((EggLog l) -> -l.price).thenComparingLong(l -> l.id));
            List<Object> logs = new ArrayList<>();
            for (EggLog log : today.subList(0, Math.min(RANK_SIZE, today.size()))) {
                logs.add(toJson(server, log, false));
            }
            return Data.of("logs", logs);
        });
        // bag gifts back into diamonds, at the gift's price each
        server.route("/api/room/egg/exchange", request -> {
            Store.User user = request.user();
            long giftId = request.longParam("giftId", 0);
            int num = Data.intParam(request, "num", 0);
            if (num < 1) {
                throw new ApiServer.Failure(1, "请选择兑换数量");
            }
            JsonObject gift = gift(server, giftId);
            long credit = Math.round(gift.get("price").getAsDouble() * num);
            Wallet wallet = Wallet.of(user);
            synchronized (wallet) {
                wallet.addBag(server.store, giftId, -num, "exchange", "兑换" + gift.get("name").getAsString());
                Wallet.Log log = wallet.add(server.store, COIN_DIAMOND, credit, "exchange",
                        gift.get("name").getAsString() + "x" + num);
                return Data.of("coinId", COIN_DIAMOND, "num", credit, "balance", log.balance);
            }
        });
        server.route("/api/room/box/gifts", request -> {
            request.user();
            List<Object> gifts = new ArrayList<>();
            for (JsonElement id : server.catalogue.getAsJsonObject("roomGames").getAsJsonArray("boxGifts")) {
                gifts.add(prize(server, id.getAsLong()));
            }
            return Data.of("gifts", gifts);
        });
        server.route("/api/room/box/create", request -> {
            Store.User user = request.user();
            long giftId = request.longParam("giftId", 0);
            boolean offered = false;
            for (JsonElement id : server.catalogue.getAsJsonObject("roomGames").getAsJsonArray("boxGifts")) {
                offered |= id.getAsLong() == giftId;
            }
            if (!offered) {
                throw new ApiServer.Failure(1, "礼物不存在");
            }
            JsonObject gift = gift(server, giftId);
            long cost = (long) Math.ceil(gift.get("price").getAsDouble() * BOX_GIFT_NUM);
            Wallet.of(user).add(server.store, COIN_DIAMOND, -cost, "box", "宝箱 " + gift.get("name").getAsString());
            Box box = new Box();
            box.boxId = server.store.nextId();
            box.userId = user.userId;
            box.giftId = giftId;
            synchronized (boxes(server)) {
                boxes(server).add(0, box);
            }
            return Data.of("boxId", box.boxId);
        });
        server.route("/api/room/box/list", request -> {
            request.user();
            List<Object> list = new ArrayList<>();
            synchronized (boxes(server)) {
                for (Box box : boxes(server)) {
                    list.add(Data.of("boxId", box.boxId, "user", user(server, box.userId),
                            "gift", gift(server, box.giftId), "left", box.left));
                }
            }
            return Data.of("boxes", list);
        });
        // what the room screen (not in this code) calls when a user opens a box
        server.route("/api/room/box/open", request -> openBox(server, request.user(), request.longParam("boxId", 0)));
        server.route("/api/room/box/open/logs", request -> {
            request.user();
            long boxId = request.longParam("boxId", 0);
            List<Object> logs = new ArrayList<>();
            synchronized (boxes(server)) {
                for (Map.Entry<Long, Open> entry : box(server, boxId).opens.entrySet()) {
                    logs.add(Data.of("user", user(server, entry.getKey()), "count", entry.getValue().count,
                            "success", entry.getValue().success));
                }
            }
            return Data.of("logs", logs);
        });
    }

    /**
     * A user opens a box: while it holds gifts one of them goes into the user's bag. Answers
     * whether this open got one and how many are left.
     */
    public static Map<String, Object> openBox(ApiServer server, Store.User user, long boxId) throws ApiServer.Failure {
        synchronized (boxes(server)) {
            Box box = box(server, boxId);
            Open open = box.opens.computeIfAbsent(user.userId, k -> new Open());
            open.count++;
            boolean got = box.left > 0;
            if (got) {
                box.left--;
                open.success = true;
                Wallet.of(user).addBag(server.store, box.giftId, 1, "box", "开宝箱");
            }
            return Data.of("success", got, "left", box.left);
        }
    }

    /** The hammers of the user by type. */
    @SuppressWarnings("unchecked")
    public static Map<Integer, Integer> hammers(Store.User user) {
        return (Map<Integer, Integer>) user.state.computeIfAbsent("roomGames.hammers", k -> new HashMap<Integer, Integer>());
    }

    private static int hammerType(Request request) throws ApiServer.Failure {
        int type = Data.intParam(request, "hammerType", -1);
        if (type < 0 || type > 2) {
            throw new ApiServer.Failure(1, "锤子类型不正确");
        }
        return type;
    }

    private static JsonObject hammer(ApiServer server, int type) throws ApiServer.Failure {
        for (JsonElement e : server.catalogue.getAsJsonObject("roomGames").getAsJsonArray("hammers")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiServer.Failure(1, "锤子类型不正确");
    }

    private static JsonElement[] pool(ApiServer server, int type) {
        List<JsonElement> pool = new ArrayList<>();
        server.catalogue.getAsJsonObject("roomGames").getAsJsonObject("eggPools")
                .getAsJsonArray(String.valueOf(type)).forEach(pool::add);
        return pool.toArray(new JsonElement[0]);
    }

    /** A gift of the pool drawn by weight. */
    private static long draw(JsonElement[] pool) {
        int total = 0;
        for (JsonElement e : pool) {
            total += e.getAsJsonObject().get("weight").getAsInt();
        }
        int pick = RANDOM.nextInt(total);
        for (JsonElement e : pool) {
            pick -= e.getAsJsonObject().get("weight").getAsInt();
            if (pick < 0) {
                return e.getAsJsonObject().get("giftId").getAsLong();
            }
        }
        throw new IllegalStateException("empty pool");
    }

    /** A voice gift of the catalogue, as the app's ConfigBean.GiftBean reads it (plus its price). */
    private static JsonObject gift(ApiServer server, long giftId) throws ApiServer.Failure {
        for (JsonElement e : server.catalogue.getAsJsonObject("voiceConfig").getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("giftId").getAsLong() == giftId) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiServer.Failure(1, "礼物不存在");
    }

    private static double price(ApiServer server, long giftId) throws ApiServer.Failure {
        return gift(server, giftId).get("price").getAsDouble();
    }

    /** A gift with its price, as a prize or a box gift. */
    private static Map<String, Object> prize(ApiServer server, long giftId) throws ApiServer.Failure {
        return Data.of("price", price(server, giftId), "gift", gift(server, giftId));
    }

    private static Map<String, Object> user(ApiServer server, long userId) {
        Store.User user = server.store.byId(userId);
        Profile profile = user != null ? Profile.of(user) : new Profile();
        return Data.of("userId", userId, "nickName", profile.nickName, "portrait", profile.portrait);
    }

    private static Map<String, Object> toJson(ApiServer server, EggLog log, boolean withId) throws ApiServer.Failure {
        Map<String, Object> json = Data.of("user", user(server, log.userId), "gift", gift(server, log.giftId), "time", log.time);
        if (withId) {
            json.put("id", log.id);
        }
        return json;
    }

    /** Every prize, newest first. */
    @SuppressWarnings("unchecked")
    private static List<EggLog> eggLogs(ApiServer server) {
        return (List<EggLog>) server.store.state.computeIfAbsent("roomGames.eggLogs",
                k -> Collections.synchronizedList(new ArrayList<EggLog>()));
    }

    private static List<EggLog> eggLogsCopy(ApiServer server) {
        List<EggLog> logs = eggLogs(server);
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** Every box, newest first. */
    @SuppressWarnings("unchecked")
    private static List<Box> boxes(ApiServer server) {
        return (List<Box>) server.store.state.computeIfAbsent("roomGames.boxes", k -> new ArrayList<Box>());
    }

    private static Box box(ApiServer server, long boxId) throws ApiServer.Failure {
        for (Box box : boxes(server)) {
            if (box.boxId == boxId) {
                return box;
            }
        }
        throw new ApiServer.Failure(1, "宝箱不存在");
    }
}
