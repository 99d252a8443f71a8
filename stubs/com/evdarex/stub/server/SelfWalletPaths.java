/*
 * Part of the API server stand-in: the voice config (catalogue "voiceConfig"), the signed-in user's
 * coin balances, bag items, dresses and tasks. A task is done when the user's profile shows it
 * (catalogue "selfTasks": its check), and its reward is credited once.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SelfWalletPaths {
    private static final int TASK_UNDONE = 0;
    private static final int TASK_DONE = 1;
    private static final int TASK_REWARDED = 2;

    private SelfWalletPaths() {
    }

    static void register(ApiServer server) {
        // the gifts and dresses the bag and dress lists name
        server.route("/api/voice/hall/config", request -> server.catalogue.getAsJsonObject("voiceConfig"));
        server.route("/api/user/account/coin/num", request -> {
            int coinId = (int) request.longParam("coinId", 1);
            Map<String, Object> data = new HashMap<>();
            data.put("coinId", coinId);
            data.put("num", Wallet.of(request.user()).balance(coinId));
            return data;
        });
        server.route("/api/user/bags/items/num", request -> {
            Wallet wallet = Wallet.of(request.user());
            List<Map<String, Object>> items = new ArrayList<>();
            for (long id : SelfPaths.longs(request.require("ids"))) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", id);
                item.put("num", wallet.bagNum(id));
                items.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", items);
            return data;
        });
        server.route("/api/user/dress/list", request -> {
            int type = (int) request.longParam("type", 0);
            List<Wallet.Dress> items = new ArrayList<>();
            for (Wallet.Dress dress : Wallet.of(request.user()).dresses()) {
                if (dress.type == type && dress.endTime > System.currentTimeMillis()) {
                    items.add(dress);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("items", items);
            return data;
        });
        server.route("/api/user/task/list", request -> {
            Store.User user = request.user();
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (JsonElement element : server.catalogue.getAsJsonArray("selfTasks")) {
                JsonObject task = element.getAsJsonObject();
                Map<String, Object> item = new HashMap<>();
                item.put("taskId", task.get("taskId").getAsLong());
                item.put("name", task.get("name").getAsString());
                item.put("coinId", task.get("coinId").getAsInt());
                item.put("reward", task.get("reward").getAsLong());
                item.put("state", state(user, task));
                tasks.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("tasks", tasks);
            return data;
        });
        server.route("/api/user/task/reward", request -> {
            Store.User user = request.user();
            long taskId = request.longParam("taskId", 0);
            JsonObject task = null;
            for (JsonElement element : server.catalogue.getAsJsonArray("selfTasks")) {
                if (element.getAsJsonObject().get("taskId").getAsLong() == taskId) {
                    task = element.getAsJsonObject();
                }
            }
            if (task == null) {
                throw new ApiServer.Failure(2, "no such task");
            }
            Wallet.Log log;
            synchronized (rewarded(user)) {
                int state = state(user, task);
                if (state == TASK_UNDONE) {
                    throw new ApiServer.Failure(1, "任务未完成");
                }
                if (state == TASK_REWARDED) {
                    throw new ApiServer.Failure(1, "奖励已领取");
                }
                log = Wallet.of(user).add(server.store, task.get("coinId").getAsInt(), task.get("reward").getAsLong(),
                        "task", task.get("name").getAsString());
                rewarded(user).put(taskId, log);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("coinId", log.coinId);
            data.put("num", log.num);
            data.put("balance", log.balance);
            return data;
        });
        server.route("/api/user/task/log", request -> {
            Store.User user = request.user();
            List<Wallet.Log> logs = new ArrayList<>();
            for (Wallet.Log log : Wallet.of(user).logs()) {
                if ("task".equals(log.category)) {
                    logs.add(log);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("logs", SelfPaths.page(logs, log -> log.id, request.param("lastId"), (int) request.longParam("pageSize", 20)));
            return data;
        });
        server.route("/api/user/task/state", request -> {
            Store.User user = request.user();
            int rewardable = 0;
            for (JsonElement element : server.catalogue.getAsJsonArray("selfTasks")) {
                if (state(user, element.getAsJsonObject()) == TASK_DONE) {
                    rewardable++;
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("rewardable", rewardable);
            return data;
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Wallet.Log> rewarded(Store.User user) {
        return (Map<Long, Wallet.Log>) user.state.computeIfAbsent("taskRewards", k -> new HashMap<Long, Wallet.Log>());
    }

    private static int state(Store.User user, JsonObject task) {
        synchronized (rewarded(user)) {
            if (rewarded(user).containsKey(task.get("taskId").getAsLong())) {
                return TASK_REWARDED;
            }
        }
        Profile profile = Profile.of(user);
        boolean done;
        switch (task.get("check").getAsString()) {
            case "phone":
                done = profile.phone != null;
                break;
            case "portrait":
                done = profile.portrait != null;
                break;
            case "sign":
                done = profile.sign != null && !profile.sign.isEmpty();
                break;
            case "tags":
                done = profile.tags != null && !profile.tags.isEmpty();
                break;
            default:
                done = false;
                break;
        }
        return done ? TASK_DONE : TASK_UNDONE;
    }
}
