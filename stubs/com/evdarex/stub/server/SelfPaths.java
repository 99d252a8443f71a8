/*
 * Part of the API server stand-in: the signed-in user's account and profile (device sign-in, SMS
 * codes, phone, password, third-party binds, VIP, extended info, real-person certification, IM and
 * family ids), follows and voice-room collections.
 */
package com.evdarex.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers the account, profile, follow and voice-room routes, keeping data in per-user Profile
 * objects, per-user state maps and store-wide maps from device id and from "type:thirdId" to user
 * id. Passwords are kept as the SHA-256 hex that hash gives, and the IM userSig is that hash of
 * the token. Changing the phone needs two calls in order: verifyPhone returns a token, changePhone
 * demands it as certifyId, then clears it. A follow maps the followed user's id to a number from
 * FOLLOW_SEQ, so focuses and fans sort newest first by that number, and fans scans every user.
 * Room collections are per-user id lists checked against the catalogue's voiceRooms, and page
 * returns the items after the one whose id is lastId.
 */
final class SelfPaths {
    private static final AtomicLong FOLLOW_SEQ = new AtomicLong();

    private SelfPaths() {
    }

    static void register(ApiServer server) {
        registerAccount(server);
        registerProfile(server);
        registerFollows(server);
        registerRooms(server);
    }

    private static void registerAccount(ApiServer server) {
        // sign-in stand-in: one account per device, made on first use
        server.route("/api/user/login/device", request -> {
            String deviceId = request.require("deviceId");
            Map<String, Long> devices = devices(server);
            Store.User user;
            synchronized (devices) {
                Long userId = devices.get(deviceId);
                user = userId == null ? null : server.store.byId(userId);
                if (user == null) {
                    user = server.store.createUser();
                    devices.put(deviceId, user.userId);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("token", user.token);
            data.put("user", Profile.of(user).toSelf(user.userId));
            return data;
        });
        server.route("/api/user/mine/bindPhone", request -> {
            Store.User user = request.user();
            Profile profile = Profile.of(user);
            String phone = request.require("phone");
            checkPhone(phone);
            synchronized (SelfPaths.class) {
                if (profile.phone != null) {
                    throw new ApiServer.Failure(1005, "account already linked to a phone");
                }
                if (byPhone(server, phone) != null) {
                    throw new ApiServer.Failure(1003, "phone in use");
                }
                SmsCodes.check(server, phone, request.require("code"));
                profile.phone = phone;
            }
            return true;
        });
        server.route("/api/user/mine/verifyPhone", request -> {
            Profile profile = Profile.of(request.user());
            String phone = request.require("phone");
            if (profile.phone == null || !profile.phone.equals(phone)) {
                throw new ApiServer.Failure(1004, "not the bound phone");
            }
            SmsCodes.check(server, phone, request.require("code"));
            profile.changePhoneToken = UUID.randomUUID().toString();
            Map<String, Object> data = new HashMap<>();
            data.put("token", profile.changePhoneToken);
            return data;
        });
        server.route("/api/user/mine/changePhone", request -> {
            Profile profile = Profile.of(request.user());
            String phone = request.require("phone");
            checkPhone(phone);
            String certifyId = request.require("certifyId");
            synchronized (SelfPaths.class) {
                if (!certifyId.equals(profile.changePhoneToken)) {
                    throw new ApiServer.Failure(1006, "verify the bound phone first");
                }
                if (byPhone(server, phone) != null) {
                    throw new ApiServer.Failure(1003, "phone in use");
                }
                SmsCodes.check(server, phone, request.require("code"));
                profile.phone = phone;
                profile.changePhoneToken = null;
            }
            return true;
        });
        server.route("/api/user/mine/setPassword", request -> {
            Profile profile = Profile.of(request.user());
            String password = request.require("password");
            if (profile.password != null) {
                throw new ApiServer.Failure(1, "密码已设置，请修改密码");
            }
            profile.password = hash(password);
            return true;
        });
        server.route("/api/user/mine/updatePassword", request -> {
            Profile profile = Profile.of(request.user());
            if (profile.password == null || !profile.password.equals(hash(request.require("oldPassword")))) {
                throw new ApiServer.Failure(1, "原密码错误");
            }
            profile.password = hash(request.require("newPassword"));
            return true;
        });
        server.route("/api/user/password/reset", request -> {
            String phone = request.require("phone");
            Store.User user = byPhone(server, phone);
            if (user == null) {
                throw new ApiServer.Failure(1004, "no account with this phone");
            }
            SmsCodes.check(server, phone, request.require("code"));
            Profile.of(user).password = hash(request.require("password"));
            return new HashMap<>();
        });
        server.route("/api/user/mine/bindTripartite", request -> {
            Store.User user = request.user();
            int type = Integer.parseInt(request.require("type"));
            String thirdId = request.require("thirdId");
            Map<String, Long> thirds = thirds(server);
            String key = type + ":" + thirdId;
            synchronized (thirds) {
                Long owner = thirds.get(key);
                if (owner != null && owner != user.userId) {
                    throw new ApiServer.Failure(1012, "third account in use");
                }
                Profile profile = Profile.of(user);
                switch (type) {
                    case 0:
                        profile.bindWechat = true;
                        break;
                    case 1:
                        profile.bindQQ = true;
                        break;
                    case 2:
                        profile.bindWeibo = true;
                        break;
                    default:
                        throw new ApiServer.Failure(2, "unknown type " + type);
                }
                thirds.put(key, user.userId);
            }
            return new HashMap<>();
        });
        server.route("/api/user/common/bindPhone/state", request -> {
            Profile profile = Profile.of(request.user());
            Map<String, Object> data = new HashMap<>();
            data.put("isBind", profile.phone != null);
            return data;
        });
        server.route("/api/user/alipay/info", request -> {
            Profile profile = Profile.of(request.user());
            Map<String, Object> data = new HashMap<>();
            data.put("account", profile.alipayAccount);
            return data;
        });
        server.route("/api/im/loginInfo", request -> {
            Store.User user = request.user();
            Map<String, Object> data = new HashMap<>();
            data.put("imId", "u" + user.userId);
            data.put("userSig", hash("im:" + user.token));
            return data;
        });
        server.route("/api/family/id", request -> {
            request.user();
            List<Map<String, Object>> users = new ArrayList<>();
            for (long userId : longs(request.require("userIds"))) {
                Store.User user = server.store.byId(userId);
                Object familyId = user == null ? null : user.state.get("familyId");
                if (familyId != null) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("userId", userId);
                    item.put("familyId", familyId);
                    users.add(item);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("users", users);
            return data;
        });
        // real-person certification: face verification is a stand-in that never passes here;
        // a photo application waits for review
        server.route("/api/user/realPerson/id", request -> {
            Profile profile = Profile.of(request.user());
            profile.realPersonCertifyId = UUID.randomUUID().toString();
            Map<String, Object> data = new HashMap<>();
            data.put("certifyId", profile.realPersonCertifyId);
            return data;
        });
        server.route("/api/user/realPerson/artificial", request -> {
            Profile profile = Profile.of(request.user());
            request.require("pic");
            if (profile.isRealPerson) {
                throw new ApiServer.Failure(1, "已通过真人认证");
            }
            profile.realPersonPic = request.param("pic");
            profile.realPersonState = 0;
            profile.realPersonCertifyId = UUID.randomUUID().toString();
            Map<String, Object> data = new HashMap<>();
            data.put("certifyId", profile.realPersonCertifyId);
            return data;
        });
        server.route("/api/user/realPerson/verify", request -> {
            Profile profile = Profile.of(request.user());
            if (!request.require("certifyId").equals(profile.realPersonCertifyId)) {
                throw new ApiServer.Failure(2, "unknown certifyId");
            }
            throw new ApiServer.Failure(1, "人脸核身未通过");
        });
        server.route("/api/user/realPerson/state", request -> {
            Profile profile = Profile.of(request.user());
            Map<String, Object> data = new HashMap<>();
            data.put("state", profile.isRealPerson ? 1 : profile.realPersonState);
            return data;
        });
    }

    private static void registerProfile(ApiServer server) {
        server.route("/api/user/mine/info", request -> {
            Store.User user = request.user();
            return Profile.of(user).toSelf(user.userId);
        });
        server.route("/api/user/mine/update", request -> {
            Profile profile = Profile.of(request.user());
            String nickName = request.param("nickName");
            if (nickName != null) {
                if (nickName.trim().isEmpty()) {
                    throw new ApiServer.Failure(2, "empty nickName");
                }
                profile.nickName = nickName.trim();
            }
            if (request.param("portrait") != null) {
                profile.portrait = request.param("portrait");
            }
            if (request.param("gender") != null) {
                profile.gender = Integer.parseInt(request.param("gender"));
            }
            if (request.param("sign") != null) {
                profile.sign = request.param("sign");
            }
            if (request.param("region") != null) {
                profile.region = request.param("region");
                profile.city = profile.region;
            }
            if (request.param("birthday") != null) {
                profile.birthday = Long.parseLong(request.param("birthday"));
            }
            if (request.param("job") != null) {
                profile.job = request.param("job");
            }
            if (request.param("star") != null) {
                profile.star = Integer.parseInt(request.param("star"));
            }
            return true;
        });
        server.route("/api/user/info", request -> {
            request.user();
            List<Map<String, Object>> users = new ArrayList<>();
            for (long userId : longs(request.require("userIds"))) {
                Store.User user = server.store.byId(userId);
                if (user != null) {
                    users.add(Profile.of(user).toUser(userId));
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("users", users);
            return data;
        });
        // wealth level from the diamonds spent, charm level from the gifts received (wallet logs
        // of category "gift"); level n needs 100 * n * n
        server.route("/api/user/level/detail", request -> {
            request.user();
            Store.User user = server.store.byId(request.longParam("userId", 0));
            if (user == null) {
                throw new ApiServer.Failure(2, "no such user");
            }
            boolean charm = request.longParam("type", 0) == 1;
            long exp = 0;
            for (Wallet.Log log : Wallet.of(user).logs()) {
                if (charm ? log.num > 0 && "gift".equals(log.category) : log.num < 0 && log.coinId == 1) {
                    exp += Math.abs(log.num);
                }
            }
            int level = (int) Math.sqrt(exp / 100.0);
            Map<String, Object> data = new HashMap<>();
            data.put("level", level);
            data.put("exp", exp);
            data.put("nextExp", 100L * (level + 1) * (level + 1));
            return data;
        });
        server.route("/api/user/vip/info", request -> {
            request.user();
            Store.User user = server.store.byId(request.longParam("userId", 0));
            Profile profile = user == null ? null : Profile.of(user);
            if (profile == null || profile.vipExpireTime == 0) {
                return null;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("vip", profile.vip);
            data.put("expireTime", profile.vipExpireTime);
            return data;
        });
        server.route("/api/user/baseinfo/extend", request -> {
            request.user();
            List<Object> users = new ArrayList<>();
            for (long userId : longs(request.require("userIds"))) {
                Store.User user = server.store.byId(userId);
                users.add(user == null ? null : Profile.of(user).toExtend(userId));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("users", users);
            return data;
        });
        server.route("/api/user/baseinfo/extend/modify", request -> {
            Profile profile = Profile.of(request.user());
            String hometown = request.param("hometown");
            String attributeIds = request.param("attributeIds");
            if (hometown == null && attributeIds == null) {
                throw new ApiServer.Failure(2, "nothing to modify");
            }
            if (hometown != null) {
                profile.hometown = hometown;
            }
            if (attributeIds != null) {
                profile.attributes = ProfileAndMomentPaths.mergeAttributes(server, profile.attributes, longs(attributeIds));
            }
            return true;
        });
        server.route("/api/user/baseinfo/extend/modify/tag", request -> {
            Profile profile = Profile.of(request.user());
            String tags = request.param("tags");
            profile.tags = tags == null ? null : new ArrayList<>(Arrays.asList(ApiServer.GSON.fromJson(tags, String[].class)));
            return true;
        });
        server.route("/api/user/mine/rating", request -> {
            Store.User user = request.user();
            Profile profile = Profile.of(user);
            // the rating counts the profile's completeness and the user's standing, out of 5
            int rating = (profile.portrait != null ? 1 : 0) + (profile.sign != null ? 1 : 0)
                    + (profile.phone != null ? 1 : 0) + (profile.isCertified ? 1 : 0) + (profile.isRealPerson ? 1 : 0);
            Map<String, Object> data = new HashMap<>();
            data.put("rating", rating);
            return data;
        });
    }

    private static void registerFollows(ApiServer server) {
        server.route("/api/user/follow/focus", request -> {
            Store.User user = request.user();
            long userId = request.longParam("userId", 0);
            if (userId == user.userId || server.store.byId(userId) == null) {
                throw new ApiServer.Failure(2, "no such user");
            }
            Profile profile = Profile.of(user);
            synchronized (profile.focuses) {
                if ("1".equals(request.require("focus"))) {
                    profile.focuses.putIfAbsent(userId, FOLLOW_SEQ.incrementAndGet());
                } else {
                    profile.focuses.remove(userId);
                }
            }
            return true;
        });
        server.route("/api/user/follow/isFocus", request -> {
            Profile profile = Profile.of(request.user());
            List<Map<String, Object>> users = new ArrayList<>();
            for (long userId : longs(request.require("userIds"))) {
                Map<String, Object> item = new HashMap<>();
                item.put("userId", userId);
                synchronized (profile.focuses) {
                    item.put("isFocus", profile.focuses.containsKey(userId));
                }
                users.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("users", users);
            return data;
        });
        server.route("/api/user/follow/info", request -> {
            request.user();
            long userId = request.longParam("userId", 0);
            Map<String, Object> data = new HashMap<>();
            data.put("focusNum", focuses(server, userId).size());
            data.put("fansNum", fans(server, userId).size());
            return data;
        });
        server.route("/api/user/follow/fans", request -> {
            request.user();
            return usersPage(server, fans(server, request.longParam("userId", 0)), request);
        });
        server.route("/api/user/follow/focuses", request -> {
            request.user();
            return usersPage(server, focuses(server, request.longParam("userId", 0)), request);
        });
    }

    private static void registerRooms(ApiServer server) {
        server.route("/api/room/own", request -> {
            request.user();
            long userId = request.longParam("userId", 0);
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonElement room : server.catalogue.getAsJsonArray("voiceRooms")) {
                JsonObject item = room.getAsJsonObject();
                if (item.get("ownerId").getAsLong() == userId || contains(item, "managerIds", userId)) {
                    rooms.add(item);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("rooms", rooms);
            return data;
        });
        server.route("/api/room/collect", request -> {
            List<Long> collected = collected(request.user());
            long roomId = request.longParam("roomId", 0);
            if (room(server, roomId) == null) {
                throw new ApiServer.Failure(2, "no such room");
            }
            synchronized (collected) {
                if (collected.contains(roomId)) {
                    throw new ApiServer.Failure(1, "已收藏");
                }
                collected.add(0, roomId);
            }
            return new HashMap<>();
        });
        server.route("/api/room/collect/cancel", request -> {
            List<Long> collected = collected(request.user());
            synchronized (collected) {
                if (!collected.remove((Long) request.longParam("roomId", 0))) {
                    throw new ApiServer.Failure(1, "未收藏");
                }
            }
            return new HashMap<>();
        });
        server.route("/api/room/collect/list", request -> {
            List<Long> collected = collected(request.user());
            List<Long> ids;
            synchronized (collected) {
                ids = new ArrayList<>(collected);
            }
            List<JsonObject> rooms = new ArrayList<>();
            for (long roomId : page(ids, id -> id, request.param("lastId"), (int) request.longParam("pageSize", 20))) {
                rooms.add(room(server, roomId));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("rooms", rooms);
            return data;
        });
    }

    /** Gives a page of items after the one whose id is lastId (from the start when null). */
    static <T> List<T> page(List<T> items, Function<T, Long> id, String lastId, int num) {
        int start = 0;
        if (lastId != null && !lastId.isEmpty()) {
            long last = Long.parseLong(lastId);
            for (int index = 0; index < items.size(); index++) {
                if (id.apply(items.get(index)) == last) {
                    start = index + 1;
                    break;
                }
            }
        }
        int end = (int) Math.min(items.size(), (long) start + Math.max(num, 0));
        return new ArrayList<>(items.subList(Math.min(start, end), end));
    }

    static long[] longs(String json) {
        return ApiServer.GSON.fromJson(json, long[].class);
    }

    static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkPhone(String phone) throws ApiServer.Failure {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiServer.Failure(1002, "wrong phone number");
        }
    }

    private static Store.User byPhone(ApiServer server, String phone) {
        for (Store.User user : server.store.users()) {
            if (phone.equals(Profile.of(user).phone)) {
                return user;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> devices(ApiServer server) {
        return (Map<String, Long>) server.store.state.computeIfAbsent("devices", k -> new HashMap<String, Long>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> thirds(ApiServer server) {
        return (Map<String, Long>) server.store.state.computeIfAbsent("thirdAccounts", k -> new HashMap<String, Long>());
    }

    /** The users this user follows, newest first. */
    private static List<Long> focuses(ApiServer server, long userId) {
        Store.User user = server.store.byId(userId);
        List<Map.Entry<Long, Long>> entries = new ArrayList<>();
        if (user != null) {
            Profile profile = Profile.of(user);
            synchronized (profile.focuses) {
                entries.addAll(new LinkedHashMap<>(profile.focuses).entrySet());
            }
        }
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : entries) {
            ids.add(entry.getKey());
        }
        return ids;
    }

    /** The users following this user, newest first. */
    private static List<Long> fans(ApiServer server, long userId) {
        List<long[]> fans = new ArrayList<>();
        for (Store.User user : server.store.users()) {
            Profile profile = Profile.of(user);
            synchronized (profile.focuses) {
                Long seq = profile.focuses.get(userId);
                if (seq != null) {
                    fans.add(new long[]{user.userId, seq});
                }
            }
        }
        fans.sort((a, b) -> Long.compare(b[1], a[1]));
        List<Long> ids = new ArrayList<>();
        for (long[] fan : fans) {
            ids.add(fan[0]);
        }
        return ids;
    }

    private static Map<String, Object> usersPage(ApiServer server, List<Long> ids, Request request) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (long userId : page(ids, id -> id, request.param("lastId"), (int) request.longParam("num", 20))) {
            users.add(Profile.of(server.store.byId(userId)).toUser(userId));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("users", users);
        return data;
    }

    @SuppressWarnings("unchecked")
    private static List<Long> collected(Store.User user) {
        return (List<Long>) user.state.computeIfAbsent("collectedRooms", k -> new ArrayList<Long>());
    }

    private static JsonObject room(ApiServer server, long roomId) {
        for (JsonElement room : server.catalogue.getAsJsonArray("voiceRooms")) {
            if (room.getAsJsonObject().get("roomId").getAsLong() == roomId) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonObject item, String key, long value) {
        if (!item.has(key)) {
            return false;
        }
        for (JsonElement element : item.getAsJsonArray(key)) {
            if (element.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }
}
