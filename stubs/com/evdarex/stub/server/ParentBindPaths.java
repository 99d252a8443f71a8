/*
 * Part of the API server stand-in: binding the signed-in user to a parent (inviting) account.
 * A user's invitation code is its user id. Type 0 binds at once by that code; type 1 records an
 * application (the parent's user id and screenshot URLs) for review, which nobody reviews here.
 */
package com.evdarex.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ParentBindPaths {
    private ParentBindPaths() {
    }

    /** A bind application waiting for review. */
    static final class Application {
        final long parentId;
        final List<String> images;

        Application(long parentId, List<String> images) {
            this.parentId = parentId;
            this.images = images;
        }
    }

    static void register(ApiServer server) {
        server.route("/api/user/invite/parentId", request -> {
            Map<String, Object> data = new HashMap<>();
            data.put("parentId", request.user().state.get("parentId"));
            return data;
        });

        server.route("/api/user/invite/bind", request -> {
            Store.User user = request.user();
            long type = request.longParam("type", 0);
            String code = request.require("code");
            long parentId;
            try {
                parentId = Long.parseLong(code.trim());
            } catch (NumberFormatException e) {
                throw new ApiServer.Failure(2, type == 0 ? "邀请码不存在" : "用户不存在");
            }
            Store.User parent = server.store.byId(parentId);
            if (parent == null) {
                throw new ApiServer.Failure(1, type == 0 ? "邀请码不存在" : "用户不存在");
            }
            if (parent == user) {
                throw new ApiServer.Failure(1, "不能绑定自己");
            }
            if (user.state.containsKey("parentId")) {
                throw new ApiServer.Failure(1, "已绑定上级，不能重复绑定");
            }
            if (type == 0) {
                user.state.put("parentId", parentId);
            } else {
                List<String> images = new ArrayList<>(Arrays.asList(request.require("images").split(",")));
                applications(user).add(new Application(parentId, images));
            }
            return new HashMap<>();
        });
    }

    /** The user's bind applications, oldest first. */
    @SuppressWarnings("unchecked")
    static List<Application> applications(Store.User user) {
        return (List<Application>) user.state.computeIfAbsent("parentApplications", k -> new ArrayList<Application>());
    }
}
