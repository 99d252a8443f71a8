/*
 * Part of the API server stand-in: the paths of com.evdarex.datacenter.http.modules.base.base.common.Api.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonObject;

final class BasePaths {
    private BasePaths() {
    }

    static void register(ApiServer server) {
        server.route("/api/base/config", request -> {
            JsonObject config = server.catalogue.getAsJsonObject("config").deepCopy();
            config.getAsJsonObject("data").addProperty("apiServer", server.getUrl());
            return config;
        });
    }
}
