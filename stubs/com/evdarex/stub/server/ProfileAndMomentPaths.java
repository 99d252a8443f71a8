/*
 * Part of the API server stand-in: the paths of the profile editor, the moment composer and their
 * data (profile dictionaries, profile video, voice identification, profile tasks, moments).
 * Per-user state besides the Profile:
 * "profileVideo" {state, video:{url}}, "voiceIdentify" {url, duration}, "moments" (list).
 */
package com.evdarex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ProfileAndMomentPaths {
    private static final int MAX_IMAGES = 6;
    private static final long MAX_VIDEO_MILLIS = 60000;

    private ProfileAndMomentPaths() {
    }

    static void register(ApiServer server) {
        // public catalogue data: the app fetches it at start, signed in or not
        server.route("/api/moliao/base/dics", request -> {
            Map<String, Object> data = new HashMap<>();
            data.put("dics", server.catalogue.get("dics"));
            return data;
        });
        server.route("/api/moliao/user/video/my", request -> {
            Object video = request.user().state.get("profileVideo");
            if (video != null) {
                return video;
            }
            Map<String, Object> none = new HashMap<>();
            none.put("state", 0);
            return none;
        });
        server.route("/api/user/voice/info", request -> {
            request.user();
            List<Object> users = new ArrayList<>();
            for (long userId : ApiServer.GSON.fromJson(request.require("userIds"), long[].class)) {
                Store.User user = server.store.byId(userId);
                JsonObject voice = user == null ? null : (JsonObject) user.state.get("voiceIdentify");
                JsonObject entry = voice == null ? new JsonObject() : voice.deepCopy();
                entry.addProperty("userId", userId);
                if (!entry.has("url")) {
                    entry.addProperty("url", "");
                    entry.addProperty("duration", 0);
                }
                users.add(entry);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("users", users);
            return data;
        });
        server.route("/api/moliao/moments/create", request -> createMoment(server, request));
        server.route("/api/moliao/user/task/userInfo", request -> {
            Store.User user = request.user();
            List<Object> tasks = new ArrayList<>();
            for (JsonElement element : server.catalogue.getAsJsonArray("userInfoTasks")) {
                JsonObject task = element.getAsJsonObject().deepCopy();
                Boolean complete = isTaskComplete(server, user, task.get("type").getAsInt());
                if (complete != null) {
                    task.addProperty("complete", complete);
                    tasks.add(task);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("tasks", tasks);
            return data;
        });
    }

    /**
     * Whether the profile task of this type is done, or null when the user has no such task (the
     * profile video is a task of women only).
     */
    private static Boolean isTaskComplete(ApiServer server, Store.User user, int type) {
        Profile profile = Profile.of(user);
        switch (type) {
            case 30:
                return notEmpty(profile.portrait);
            case 19:
                return notEmpty(profile.nickName) && profile.birthday != null && notEmpty(profile.job)
                        && notEmpty(profile.hometown);
            case 18:
                return notEmpty(profile.sign);
            case 36: {
                if (profile.gender != 0) {
                    return null;
                }
                JsonObject video = (JsonObject) user.state.get("profileVideo");
                return video != null && video.get("state").getAsInt() == 2;
            }
            case 16: {
                JsonObject voice = (JsonObject) user.state.get("voiceIdentify");
                return voice != null && notEmpty(voice.get("url").getAsString());
            }
            case 20: {
                // every attribute field (dictionary types 1-15) chosen
                Set<Integer> types = new HashSet<>();
                for (long id : profile.attributes == null ? new long[0] : profile.attributes) {
                    types.add(dicType(server, id));
                }
                for (int t = 1; t <= 15; t++) {
                    if (!types.contains(t)) {
                        return false;
                    }
                }
                return true;
            }
            case 34:
                return profile.tags != null && !profile.tags.isEmpty();
            default:
                return null;
        }
    }

    private static boolean notEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** The dictionary type of an entry id, or 0 for an unknown id. */
    private static int dicType(ApiServer server, long id) {
        for (JsonElement dic : server.catalogue.getAsJsonArray("dics")) {
            if (dic.getAsJsonObject().get("id").getAsLong() == id) {
                return dic.getAsJsonObject().get("type").getAsInt();
            }
        }
        return 0;
    }

    /**
     * The attributes after choosing the given entries: each replaces the held entry of its field
     * (dictionary type). Code 2 for an id the dictionaries do not know.
     */
    static long[] mergeAttributes(ApiServer server, long[] held, long[] chosen) throws ApiServer.Failure {
        Map<Integer, Long> byType = new TreeMap<>();
        for (long id : held == null ? new long[0] : held) {
            byType.put(dicType(server, id), id);
        }
        for (long id : chosen) {
            int type = dicType(server, id);
            if (type == 0) {
                throw new ApiServer.Failure(2, "unknown attribute " + id);
            }
            byType.put(type, id);
        }
        long[] merged = new long[byType.size()];
        int i = 0;
        for (long id : byType.values()) {
            merged[i++] = id;
        }
        return merged;
    }

    /** Records a moment: text (type 0), 1-6 images (1), a video of at most a minute (2) or a voice clip (3). */
    private static Object createMoment(ApiServer server, Request request) throws ApiServer.Failure {
        Store.User user = request.user();
        String content = request.param("content") == null ? "" : request.param("content").trim();
        int type = (int) request.longParam("type", -1);
        String mediaText = request.param("media");
        JsonElement media = mediaText == null ? null : JsonParser.parseString(mediaText);
        switch (type) {
            case 0:
                if (content.isEmpty()) {
                    throw new ApiServer.Failure(2, "empty moment");
                }
                media = null;
                break;
            case 1: {
                JsonArray images = media != null && media.isJsonArray() ? media.getAsJsonArray() : new JsonArray();
                if (images.size() == 0 || images.size() > MAX_IMAGES) {
                    throw new ApiServer.Failure(2, "1 to " + MAX_IMAGES + " images");
                }
                for (JsonElement image : images) {
                    checkFile(user, image);
                }
                break;
            }
            case 2:
                checkFile(user, media);
                if (media.getAsJsonObject().get("duration").getAsLong() > MAX_VIDEO_MILLIS) {
                    throw new ApiServer.Failure(2, "video longer than a minute");
                }
                break;
            case 3:
                checkFile(user, media);
                break;
            default:
                throw new ApiServer.Failure(2, "unknown moment type");
        }
        JsonObject moment = new JsonObject();
        moment.addProperty("momentId", server.store.nextId());
        moment.addProperty("userId", user.userId);
        moment.addProperty("content", content);
        moment.addProperty("type", type);
        moment.add("media", media);
        moment.addProperty("time", System.currentTimeMillis());
        moments(user).add(moment);
        Map<String, Object> data = new HashMap<>();
        data.put("momentId", moment.get("momentId").getAsLong());
        return data;
    }

    /** A media entry must name a file this user uploaded (see UploadPaths). */
    private static void checkFile(Store.User user, JsonElement entry) throws ApiServer.Failure {
        String url = entry != null && entry.isJsonObject() && entry.getAsJsonObject().has("url")
                ? entry.getAsJsonObject().get("url").getAsString() : "";
        if (!url.startsWith("/files/") || !url.contains("/" + user.userId + "/")) {
            throw new ApiServer.Failure(2, "not an uploaded file: " + url);
        }
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> moments(Store.User user) {
        return (List<JsonObject>) user.state.computeIfAbsent("moments", k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
    }
}
