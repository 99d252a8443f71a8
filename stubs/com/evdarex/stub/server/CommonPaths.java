/*
 * Part of the API server stand-in: the paths of
 * com.evdarex.datacenter.http.modules.business.moliao.base.common.Api (the api config).
 */
package com.evdarex.stub.server;

import com.google.gson.JsonObject;

final class CommonPaths {
    private CommonPaths() {
    }

    static void register(ApiServer server) {
        server.route("/api/common/config", request -> {
            JsonObject config = server.catalogue.getAsJsonObject("apiConfig").deepCopy();
            // uploaded files are served by this server
            config.addProperty("fileServerUrl", server.getUrl());
            return config;
        });
    }
}
