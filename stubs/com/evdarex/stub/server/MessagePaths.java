/*
 * Part of the API server stand-in: the chat, family and intimacy paths of the message dialogs:
 * quick words (the catalogue's "quickWords" plus each user's own, which can be deleted), the
 * intimacy levels (catalogue "intimacyLevels"), applications to join a family of catalogue
 * "families" (recorded and approved at once: the user's "familyId" state), the members of a
 * family and whether a user leads a team (another user is bound to it as parent).
 */
package com.evdarex.stub.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers the quick-word, intimacy, family and team routes. Each user's custom quick words and
 * the store-wide family applications live in copy-on-write lists created on first use in the
 * user's or the store's state map. apply refuses an unknown family or a user whose state already
 * holds "familyId", and members finds users by comparing that value with the requested id as
 * strings. isLeader scans every user for a numeric "parentId" equal to the caller's id.
 */
public final class MessagePaths {
    private MessagePaths() {
    }

    /** An application to join a family. */
    public static final class FamilyApplication {
        public final long userId;
        public final long familyId;
        public final String content;
        public final long time;

        FamilyApplication(long userId, long familyId, String content) {
            this.userId = userId;
            this.familyId = familyId;
            this.content = content;
            this.time = System.currentTimeMillis();
        }
    }

    /** The user's own quick words, newest first. */
    @SuppressWarnings("unchecked")
    public static List<String> customQuickWords(Store.User user) {
        return (List<String>) user.state.computeIfAbsent("quickWords.custom", k -> new CopyOnWriteArrayList<String>());
    }

    /** Every family application, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<FamilyApplication> familyApplications(ApiServer server) {
        return (List<FamilyApplication>) server.store.state.computeIfAbsent("family.applications",
                k -> new CopyOnWriteArrayList<FamilyApplication>());
    }

    private static boolean familyExists(ApiServer server, long familyId) {
        for (JsonElement family : server.catalogue.getAsJsonArray("families")) {
            if (family.getAsJsonObject().get("familyId").getAsLong() == familyId) {
                return true;
            }
        }
        return false;
    }

    static void register(ApiServer server) {
        server.route("/api/im/quickWords", request -> {
            request.user();
            int num = Data.intParam(request, "num", 10);
            List<String> words = new ArrayList<>();
            for (JsonElement word : server.catalogue.getAsJsonArray("quickWords")) {
                if (words.size() >= num) {
                    break;
                }
                words.add(word.getAsString());
            }
            return Data.of("words", words);
        });
        server.route("/api/im/quickWords/custom", request ->
                Data.of("words", new ArrayList<>(customQuickWords(request.user()))));
        server.route("/api/im/quickWords/custom/remove", request -> {
            String words = request.require("words");
            if (!customQuickWords(request.user()).remove(words)) {
                throw new ApiServer.Failure(1, "常用语不存在");
            }
            return Data.of();
        });

        server.route("/api/user/intimacy/level/config", request ->
                Data.of("levels", server.catalogue.getAsJsonArray("intimacyLevels")));

        server.route("/api/family/apply", request -> {
            Store.User user = request.user();
            long familyId = request.longParam("familyId", 0);
            if (!familyExists(server, familyId)) {
                throw new ApiServer.Failure(1, "家族不存在");
            }
            if (user.state.get("familyId") != null) {
                throw new ApiServer.Failure(1, "你已加入家族");
            }
            String content = request.param("content");
            familyApplications(server).add(new FamilyApplication(user.userId, familyId, content == null ? "" : content));
            user.state.put("familyId", familyId);
            return Data.of();
        });
        server.route("/api/family/members", request -> {
            request.user();
            String familyId = String.valueOf(request.longParam("familyId", 0));
            List<Object> users = new ArrayList<>();
            for (Store.User member : server.store.users()) {
                if (familyId.equals(String.valueOf(member.state.get("familyId")))) {
                    Profile profile = Profile.of(member);
                    users.add(Data.of("userId", member.userId, "nickName", profile.nickName, "portrait", profile.portrait));
                }
            }
            return Data.of("users", users);
        });

        server.route("/api/user/team/isLeader", request -> {
            Store.User user = request.user();
            for (Store.User other : server.store.users()) {
                Object parentId = other.state.get("parentId");
                if (parentId instanceof Number && ((Number) parentId).longValue() == user.userId) {
                    return true;
                }
            }
            return false;
        });
    }
}
