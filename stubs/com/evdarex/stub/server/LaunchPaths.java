/*
 * Part of the API server stand-in: the offers of the app's launch dialogs. The new-user gift (a
 * task every account has, claimed once for coins) and the daily sign-in (seven sign-ins, on
 * different days, each with the coins of catalogue "launch").
 */
package com.evdarex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Registers the new-user gift and sign-in routes, reading their settings from the catalogue once
 * at registration and keeping each user's progress in that user's state map. Sign-in progress is a
 * Sign object locked while it is read or changed, and each sign-in pays rewards[count] before
 * advancing count and last.
 */
final class LaunchPaths {
    private static final int COIN = 1;
    private static final int SIGN_DAYS = 7;

    private LaunchPaths() {
    }

    /** A user's sign-ins so far and the day of the last one. */
    static class Sign {
        int count;
        LocalDate last;

        static synchronized Sign of(Store.User user) {
            return (Sign) user.state.computeIfAbsent("launch.sign", k -> new Sign());
        }

        boolean todaySigned() {
            return LocalDate.now().equals(last);
        }
    }

    static void register(ApiServer server) {
        JsonObject gift = server.catalogue.getAsJsonObject("launch").getAsJsonObject("newUserGift");
        JsonObject signIn = server.catalogue.getAsJsonObject("launch").getAsJsonObject("signIn");
        int taskId = gift.get("taskId").getAsInt();
        long giftCoins = gift.get("num").getAsLong();
        JsonArray rewards = signIn.getAsJsonArray("rewards");

        server.route("/api/moliao/user/task/register", request -> {
            Store.User user = request.user();
            return Data.of("id", taskId, "num", giftCoins, "open", true,
                    "award", user.state.containsKey("launch.newUserGiftAwarded"));
        });
        server.route("/api/moliao/user/task/register/award", request -> {
            Store.User user = request.user();
            if (request.longParam("taskId", 0) != taskId) {
                throw new ApiServer.Failure(2, "任务不存在");
            }
            if (user.state.putIfAbsent("launch.newUserGiftAwarded", Boolean.TRUE) != null) {
                throw new ApiServer.Failure(2, "新人礼包已领取");
            }
            Wallet.of(user).add(server.store, COIN, giftCoins, "task", "新人礼包");
            return Data.of("num", giftCoins);
        });
        server.route("/api/moliao/user/sign/info", request -> {
            Sign sign = Sign.of(request.user());
            synchronized (sign) {
                return Data.of("isFuncOpen", signIn.get("open").getAsBoolean(), "signCount", sign.count,
                        "todaySigned", sign.todaySigned(), "rewards", rewards);
            }
        });
        server.route("/api/moliao/user/sign", request -> {
            Store.User user = request.user();
            Sign sign = Sign.of(user);
            synchronized (sign) {
                if (!signIn.get("open").getAsBoolean() || sign.count >= SIGN_DAYS) {
                    throw new ApiServer.Failure(2, "签到活动已结束");
                }
                if (sign.todaySigned()) {
                    throw new ApiServer.Failure(2, "今天已经签到过了");
                }
                long coins = rewards.get(sign.count).getAsLong();
                Wallet.of(user).add(server.store, COIN, coins, "task", "签到第" + (sign.count + 1) + "天");
                sign.count++;
                sign.last = LocalDate.now();
                return Data.of("num", coins, "rewardUrl", signIn.get("rewardUrl").getAsString());
            }
        });
    }
}
