/*
 * Part of the API server stand-in: the signed-in user's show photos, music and tones (the files
 * themselves are stored by the upload path; these paths keep their lists).
 */
package com.evdarex.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers routes that keep each user's photos, music and tones as Item lists in the user's state
 * map. items creates each list on first use, and every change locks on the list itself. Photo
 * upload caps the list at MAX_PHOTOS and takes ids from the store's counter. Photo move reinserts
 * a photo at the clamped orderNo. Photo list and info read the photos of the user named by userId,
 * from a copy taken under the lock, and list pages them by pageNo and pageSize. Music and tone
 * uploads insert at the front, and their lists page by lastId through SelfPaths.page. tone/use
 * with use true marks the chosen tone in use and clears every other; with use false it clears only
 * that tone.
 */
public final class SelfMediaPaths {
    /** Most show photos a user can have. */
    static final int MAX_PHOTOS = 9;

    private SelfMediaPaths() {
    }

    /** A show photo, a music or a tone: ids and the fields the lists show. */
    public static class Item {
        public long id;
        public String url;
        public String name;
        public String singer;
        public int duration;
        public boolean isInUse;
    }

    static void register(ApiServer server) {
        registerPhotos(server);
        registerMusic(server);
        registerTones(server);
    }

    private static void registerPhotos(ApiServer server) {
        server.route("/api/user/photo/upload", request -> {
            List<Item> photos = items(request.user(), "photos");
            String[] urls = ApiServer.GSON.fromJson(request.require("urls"), String[].class);
            List<Long> photoIds = new ArrayList<>();
            synchronized (photos) {
                if (photos.size() + urls.length > MAX_PHOTOS) {
                    throw new ApiServer.Failure(1, "最多上传" + MAX_PHOTOS + "张");
                }
                for (String url : urls) {
                    Item photo = new Item();
                    photo.id = server.store.nextId();
                    photo.url = url;
                    photos.add(photo);
                    photoIds.add(photo.id);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("photoIds", photoIds);
            return data;
        });
        server.route("/api/user/photo/delete", request -> {
            List<Item> photos = items(request.user(), "photos");
            long[] photoIds = SelfPaths.longs(request.require("photoIds"));
            synchronized (photos) {
                int before = photos.size();
                for (long photoId : photoIds) {
                    photos.removeIf(photo -> photo.id == photoId);
                }
                if (before == photos.size()) {
                    throw new ApiServer.Failure(2, "no such photo");
                }
            }
            return new HashMap<>();
        });
        server.route("/api/user/photo/move", request -> {
            List<Item> photos = items(request.user(), "photos");
            long photoId = request.longParam("photoId", 0);
            int orderNo = (int) request.longParam("orderNo", 0);
            synchronized (photos) {
                Item photo = find(photos, photoId);
                if (photo == null) {
                    throw new ApiServer.Failure(2, "no such photo");
                }
                photos.remove(photo);
                photos.add(Math.max(0, Math.min(orderNo, photos.size())), photo);
            }
            return new HashMap<>();
        });
        server.route("/api/user/photo/list", request -> {
            request.user();
            List<Item> photos = copy(items(other(server, request), "photos"));
            int pageSize = (int) request.longParam("pageSize", 20);
            int start = (int) Math.min(photos.size(), Math.max(0, request.longParam("pageNo", 1) - 1) * Math.max(pageSize, 0));
            int end = (int) Math.min(photos.size(), (long) start + Math.max(pageSize, 0));
            List<Map<String, Object>> page = new ArrayList<>();
            for (int index = start; index < end; index++) {
                Map<String, Object> photo = new HashMap<>();
                photo.put("photoId", photos.get(index).id);
                photo.put("url", photos.get(index).url);
                photo.put("orderNo", index);
                page.add(photo);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("photos", page);
            data.put("total", photos.size());
            return data;
        });
        server.route("/api/user/photo/info", request -> {
            request.user();
            List<Item> photos = copy(items(other(server, request), "photos"));
            Map<String, Object> data = new HashMap<>();
            data.put("num", photos.size());
            data.put("cover", photos.isEmpty() ? null : photos.get(0).url);
            return data;
        });
    }

    private static void registerMusic(ApiServer server) {
        server.route("/api/user/music/list", request -> {
            List<Map<String, Object>> musics = new ArrayList<>();
            for (Item music : SelfPaths.page(copy(items(request.user(), "music")), item -> item.id,
                    request.param("lastId"), (int) request.longParam("num", 20))) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", music.id);
                item.put("name", music.name);
                item.put("singer", music.singer);
                item.put("duration", music.duration);
                item.put("url", music.url);
                musics.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("musics", musics);
            return data;
        });
        server.route("/api/user/music/upload", request -> {
            List<Item> musics = items(request.user(), "music");
            Item music = new Item();
            music.id = server.store.nextId();
            music.name = request.require("name");
            music.singer = request.require("singer");
            music.duration = (int) request.longParam("duration", 0);
            music.url = request.require("url");
            synchronized (musics) {
                musics.add(0, music);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("musicId", music.id);
            return data;
        });
        server.route("/api/user/music/delete", request -> {
            remove(items(request.user(), "music"), request.longParam("id", 0));
            return new HashMap<>();
        });
    }

    private static void registerTones(ApiServer server) {
        server.route("/api/user/tone/list", request -> {
            List<Map<String, Object>> tones = new ArrayList<>();
            for (Item tone : SelfPaths.page(copy(items(request.user(), "tones")), item -> item.id,
                    request.param("lastId"), (int) request.longParam("num", 20))) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", tone.id);
                item.put("name", tone.name);
                item.put("duration", tone.duration);
                item.put("url", tone.url);
                item.put("isInUse", tone.isInUse);
                tones.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("tones", tones);
            return data;
        });
        server.route("/api/user/tone/upload", request -> {
            List<Item> tones = items(request.user(), "tones");
            Item tone = new Item();
            tone.id = server.store.nextId();
            tone.name = request.require("name");
            tone.duration = (int) request.longParam("duration", 0);
            tone.url = request.require("url");
            synchronized (tones) {
                tones.add(0, tone);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("toneId", tone.id);
            return data;
        });
        server.route("/api/user/tone/delete", request -> {
            remove(items(request.user(), "tones"), request.longParam("id", 0));
            return true;
        });
        server.route("/api/user/tone/use", request -> {
            List<Item> tones = items(request.user(), "tones");
            long id = request.longParam("id", 0);
            boolean use = Boolean.parseBoolean(request.require("use"));
            synchronized (tones) {
                if (find(tones, id) == null) {
                    throw new ApiServer.Failure(2, "no such tone");
                }
                for (Item tone : tones) {
                    tone.isInUse = use ? tone.id == id : tone.isInUse && tone.id != id;
                }
            }
            return true;
        });
    }

    /** The user's list under key: "photos" (in order), "music" or "tones" (newest first). */
    @SuppressWarnings("unchecked")
    public static List<Item> items(Store.User user, String key) {
        return (List<Item>) user.state.computeIfAbsent(key, k -> new ArrayList<Item>());
    }

    private static List<Item> copy(List<Item> items) {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    /** The user the request's userId names. */
    private static Store.User other(ApiServer server, Request request) throws ApiServer.Failure {
        Store.User user = server.store.byId(request.longParam("userId", 0));
        if (user == null) {
            throw new ApiServer.Failure(2, "no such user");
        }
        return user;
    }

    private static Item find(List<Item> items, long id) {
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private static void remove(List<Item> items, long id) throws ApiServer.Failure {
        synchronized (items) {
            if (!items.removeIf(item -> item.id == id)) {
                throw new ApiServer.Failure(2, "not found");
            }
        }
    }
}
