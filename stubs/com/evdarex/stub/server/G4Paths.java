/*
 * Part of the API server stand-in: the paths of the profile editor, the moment composer and their
 * data (profile dictionaries, profile video, voice identification, moments). Per-user state:
 * "profileVideo" {state, video:{url}}, "voiceIdentify" {url, duration}, "moments" (list).
 */
package com.evdarex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class G4Paths {
    private static final int MAX_IMAGES = 6;
    private static final long MAX_VIDEO_MILLIS = 60000;

    private G4Paths() {
    }

    static void register(ApiServer server) {
        server.route("/api/moliao/base/dics", request -> {
            request.user();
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
        return (List<JsonObject>) user.state.computeIfAbsent("moments", k -> java.util.Collections.synchronizedList(new ArrayList<JsonObject>()));
    }
}
