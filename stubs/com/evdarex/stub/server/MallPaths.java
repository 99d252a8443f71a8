/*
 * Part of the API server stand-in: the paths of the two virtualmall Api classes
 * (com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api and
 * business.moliao.paywithdraw.virtualmall.Api). Goods come from catalogue "shopGoods" (shop 1
 * recharge packages, 2 VIP, 3 gifts, 4 what bag gifts exchange for). Orders are recorded per user.
 * Goods priced in a coin (payCoin > 0) are paid from the wallet; money is billing, and billing
 * here never pays: such an order stays unpaid.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers the shop routes and gives the hall paths goodsById, giftGoods with priced, and
 * hasPaid. Goods are JSON objects read from the catalogue on every call; shopGoods keeps goods
 * whose "audience" equals the requested one, where a null audience matches only goods with none.
 * submitOrder appends an Order to the user's synchronized list under "mall.orders"; payOrder then
 * either charges the wallet in payCoin and calls deliver at once, or, for money goods, records the
 * chosen channel and returns data built by payData without changing the order's state. queryOrder
 * copies that list newest first under its lock and passes it to SelfPaths.page, and exchange keeps
 * used codes in a per-user set so each code credits the wallet once.
 */
public final class MallPaths {
    static final int COIN_DIAMOND = 1;
    static final int COIN_COIN = 2;
    static final int SHOP_GIFTS = 3;
    public static final int ORDER_UNPAID = 0;
    public static final int ORDER_PAID = 1;
    /** A small solid square standing in for a payment QR code. */
    private static final String QR_PNG_BASE64 =
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAADElEQVR4nGNgGB4AAADIAAGtQHYiAAAAAElFTkSuQmCC";

    private MallPaths() {
    }

    /** One order of a user. */
    public static final class Order {
        public final long orderId;
        public final long goodsId;
        public final int shopId;
        public final String name;
        public final int num;
        public final double amount;
        public final int payCoin;
        public final Long target;
        public final String channelType;
        public volatile int state = ORDER_UNPAID;
        public volatile Integer channelId;
        public final long time = System.currentTimeMillis();

        Order(long orderId, JsonObject goods, int num, Long target, String channelType) {
            this.orderId = orderId;
            this.goodsId = goods.get("id").getAsLong();
            this.shopId = goods.get("shopId").getAsInt();
            this.name = goods.get("name").getAsString();
            this.num = num;
            this.amount = goods.get("price").getAsDouble() * num;
            this.payCoin = goods.get("payCoin").getAsInt();
            this.target = target;
            this.channelType = channelType;
        }
    }

    /** The user's orders, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Order> orders(Store.User user) {
        return (List<Order>) user.state.computeIfAbsent("mall.orders", key -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** True once the user paid money (never through these paths, billing stays unpaid). */
    static boolean hasPaid(Store.User user) {
        return Profile.of(user).isCharged;
    }

    static List<JsonObject> goods(ApiServer server) {
        List<JsonObject> goods = new ArrayList<>();
        server.catalogue.getAsJsonArray("shopGoods").forEach(e -> goods.add(e.getAsJsonObject()));
        return goods;
    }

    static JsonObject goodsById(ApiServer server, long goodsId) throws ApiServer.Failure {
        for (JsonObject goods : goods(server)) {
            if (goods.get("id").getAsLong() == goodsId) {
                return goods;
            }
        }
        throw new ApiServer.Failure(1, "商品不存在");
    }

    /** The gift shop's goods of a gift, priced for this user (see priced). */
    static JsonObject giftGoods(ApiServer server, Store.User user, long giftId) throws ApiServer.Failure {
        for (JsonObject goods : goods(server)) {
            if (goods.get("shopId").getAsInt() == SHOP_GIFTS
                    && goods.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsLong() == giftId) {
                return priced(server, user, goods);
            }
        }
        throw new ApiServer.Failure(1, "礼物不存在");
    }

    /**
     * A gift goods with the hall's female discount: a certified real-person woman pays the
     * discounted price, the full one kept as originalPrice.
     */
    static JsonObject priced(ApiServer server, Store.User user, JsonObject goods) {
        JsonObject copy = goods.deepCopy();
        float discount = server.catalogue.getAsJsonObject("hallConfig").get("giftFemaleDiscount").getAsFloat();
        copy.addProperty("femaleDiscount", discount);
        copy.addProperty("displayGiftFemaleDiscount", discount);
        Profile profile = Profile.of(user);
        if (profile.gender == 0 && profile.isCertified && profile.isRealPerson && discount < 1) {
            double price = goods.get("price").getAsDouble();
            copy.addProperty("originalPrice", price);
            copy.addProperty("price", Math.ceil(price * discount));
        }
        return copy;
    }

    /** The goods of the shops (all shops when null) offered to everyone. */
    private static List<JsonObject> shopGoods(ApiServer server, List<Long> shopIds, String audience) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject goods : goods(server)) {
            JsonElement of = goods.get("audience");
            boolean sameAudience = audience == null ? of == null : of != null && audience.equals(of.getAsString());
            if (sameAudience && (shopIds == null || shopIds.contains(goods.get("shopId").getAsLong()))) {
                result.add(goods);
            }
        }
        return result;
    }

    private static Order order(Store.User user, long orderId) throws ApiServer.Failure {
        synchronized (orders(user)) {
            for (Order order : orders(user)) {
                if (order.orderId == orderId) {
                    return order;
                }
            }
        }
        throw new ApiServer.Failure(1, "订单不存在");
    }

    /** Gives what a paid goods holds: coins (item ids 1, 2) or gifts into the bag. */
    private static void deliver(ApiServer server, Store.User user, JsonObject goods, int num) throws ApiServer.Failure {
        Wallet wallet = Wallet.of(user);
        for (JsonElement e : goods.getAsJsonArray("items")) {
            long id = e.getAsJsonObject().get("id").getAsLong();
            long count = e.getAsJsonObject().get("num").getAsLong() * num;
            if (id == COIN_DIAMOND || id == COIN_COIN) {
                wallet.add(server.store, (int) id, count, "buy", goods.get("name").getAsString());
            } else if (goods.get("shopId").getAsInt() == SHOP_GIFTS) {
                wallet.addBag(server.store, id, (int) count, "buy", goods.get("name").getAsString());
            }
        }
    }

    /** What the pay page or SDK needs for a channel's pay type (1 app, 2 web page, 4 QR code). */
    private static String payData(int payType, String channelType, Order order) {
        switch (payType) {
            case 1:
                return "2".equals(channelType)
                        ? ApiServer.GSON.toJson(Data.of("appId", "wx-stand-in", "partnerId", "stand-in",
                        "prepayId", "prepay-" + order.orderId, "packageValue", "Sign=WXPay",
                        "nonceStr", Long.toHexString(order.time), "timestamp", String.valueOf(order.time / 1000),
                        "sign", "stand-in"))
                        : "stand-in-order=" + order.orderId;
            case 2:
                return "/pay/page?orderId=" + order.orderId;
            default:
                return QR_PNG_BASE64;
        }
    }

    static void register(ApiServer server) {
        server.route("/api/trans/shop/goods", request -> {
            request.user();
            return Data.of("goods", shopGoods(server, Data.longs(request, "shopIds"), null));
        });
        server.route("/api/trans/shop/submitOrder", request -> {
            Store.User user = request.user();
            JsonObject goods = goodsById(server, request.longParam("goodsId", 0));
            int num = Data.intParam(request, "num", 0);
            if (num < 1) {
                throw new ApiServer.Failure(2, "数量错误");
            }
            if (goods.has("audience") && "unPurchased".equals(goods.get("audience").getAsString()) && hasPaid(user)) {
                throw new ApiServer.Failure(1, "仅限首次充值");
            }
            String target = request.param("target");
            Order order = new Order(server.store.nextId(), goods, num,
                    target == null ? null : Long.valueOf(target), request.param("channelType"));
            orders(user).add(order);
            return Data.of("orderId", order.orderId, "goodsId", order.goodsId, "num", num, "amount", order.amount);
        });
        server.route("/api/trans/shop/payOrder", request -> {
            Store.User user = request.user();
            Order order = order(user, request.longParam("orderId", 0));
            if (order.state == ORDER_PAID) {
                throw new ApiServer.Failure(1, "订单已支付");
            }
            if (order.payCoin > 0) {
                // a coin price: paid from the wallet at once
                Wallet.of(user).add(server.store, order.payCoin, -Math.round(order.amount), "buy", order.name);
                order.state = ORDER_PAID;
                deliver(server, user, goodsById(server, order.goodsId), order.num);
                return Data.of("payInfo", null, "state", order.state);
            }
            int channelId = Data.intParam(request, "channelId", 0);
            for (JsonElement e : server.catalogue.getAsJsonArray("payChannels")) {
                JsonObject channel = e.getAsJsonObject();
                if (channel.get("id").getAsInt() == channelId) {
                    order.channelId = channelId;
                    int payType = channel.get("payType").getAsInt();
                    String data = payData(payType, channel.get("channelType").getAsString(), order);
                    return Data.of("payInfo", Data.of("type", payType, "orderId", order.orderId, "data", data));
                }
            }
            throw new ApiServer.Failure(1, "支付渠道不存在");
        });
        server.route("/api/trans/shop/queryOrder", request -> {
            Store.User user = request.user();
            List<Long> shopIds = Data.longs(request, "shopIds");
            List<Order> mine = new ArrayList<>();
            synchronized (orders(user)) {
                for (int i = orders(user).size() - 1; i >= 0; i--) {
                    Order order = orders(user).get(i);
                    if (shopIds == null || shopIds.contains((long) order.shopId)) {
                        mine.add(order);
                    }
                }
            }
            return Data.of("orders", SelfPaths.page(mine, o -> o.orderId, request.param("lastId"), Data.intParam(request, "num", 20)));
        });
        // redeems an exchange code once per user
        server.route("/api/trans/shop/exchange", request -> {
            Store.User user = request.user();
            String code = request.require("code");
            JsonObject redeem = server.catalogue.getAsJsonObject("redeemCodes").getAsJsonObject(code);
            if (redeem == null) {
                throw new ApiServer.Failure(1, "兑换码无效");
            }
            @SuppressWarnings("unchecked")
            Set<String> used = (Set<String>) user.state.computeIfAbsent("mall.redeemed", key -> ConcurrentHashMap.newKeySet());
            if (!used.add(code)) {
                throw new ApiServer.Failure(1, "兑换码已使用");
            }
            Wallet.Log log = Wallet.of(user).add(server.store, redeem.get("coinId").getAsInt(), redeem.get("num").getAsLong(), "exchange", "兑换码 " + code);
            return Data.of("coinId", log.coinId, "num", log.num, "balance", log.balance);
        });
        server.route("/api/trans/shop/giftGoods", request -> {
            request.user();
            List<Object> items = new ArrayList<>();
            List<Long> giftIds = Data.longs(request, "giftIds");
            for (long giftId : giftIds == null ? List.<Long>of() : giftIds) {
                List<JsonObject> goods = new ArrayList<>();
                JsonElement ids = server.catalogue.getAsJsonObject("giftGoods").get(String.valueOf(giftId));
                if (ids != null) {
                    for (JsonElement id : ids.getAsJsonArray()) {
                        goods.add(goodsById(server, id.getAsLong()));
                    }
                }
                items.add(Data.of("giftId", giftId, "goods", goods));
            }
            return Data.of("items", items);
        });
        server.route("/api/trans/shop/giftGoodsWithDiscount", request -> {
            Store.User user = request.user();
            List<JsonObject> goods = new ArrayList<>();
            List<Long> giftIds = Data.longs(request, "giftIds");
            for (long giftId : giftIds == null ? List.<Long>of() : giftIds) {
                try {
                    goods.add(giftGoods(server, user, giftId));
                } catch (ApiServer.Failure notSold) {
                    // a gift the shop does not sell (one only won into the bag) has no goods
                }
            }
            return Data.of("goods", goods);
        });
        server.route("/api/trans/shop/goods_info", request -> {
            request.user();
            return goodsById(server, request.longParam("goodsId", 0));
        });
        // goods for users who paid before, and for users who never paid (the first-recharge offer)
        server.route("/api/trans/shop/goods/purchased_only", request -> {
            Store.User user = request.user();
            List<Long> shop = List.of(request.longParam("shopId", 0));
            return Data.of("goods", hasPaid(user) ? shopGoods(server, shop, null) : List.of());
        });
        server.route("/api/trans/shop/goods/un_purchase_only", request -> {
            Store.User user = request.user();
            List<Long> shop = List.of(request.longParam("shopId", 0));
            return Data.of("goods", hasPaid(user) ? List.of() : shopGoods(server, shop, "unPurchased"));
        });
    }
}
