/*
 * Part of the API server stand-in: the paths of com.evdarex.datacenter.http.modules.base.user.certify.Api
 * (ID certification). Certify ids are issued per user and checked when they come back; manual
 * applications wait for review, a verified id passes (Profile.isCertified). Face verification
 * itself is the client's stand-in.
 */
package com.evdarex.stub.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class CertifyPaths {
    static final int STATE_NONE = -1;
    static final int STATE_REVIEWING = 0;
    static final int STATE_PASSED = 1;

    private CertifyPaths() {
    }

    /** One user's ID certification (passed is Profile.isCertified). */
    static final class Certify {
        /** STATE_NONE or STATE_REVIEWING while not passed. */
        volatile int review = STATE_NONE;
        volatile String name;
        volatile String number;
        /** Issued, not yet used ids and their kind: "way", "face", "manual" or "gift". */
        final Map<String, String> ids = new ConcurrentHashMap<>();
        volatile boolean giftRiskCleared;

        static Certify of(Store.User user) {
            return (Certify) user.state.computeIfAbsent("certify", key -> new Certify());
        }

        static int state(Store.User user) {
            return Profile.of(user).isCertified ? STATE_PASSED : of(user).review;
        }

        String issue(String kind, String name, String number) {
            String id = UUID.randomUUID().toString().replace("-", "");
            ids.put(id, kind);
            this.name = name;
            this.number = number;
            return id;
        }

        /** Uses up an id of one of the kinds; code 1 when this user has no such id. */
        String use(String certifyId, List<String> kinds) throws ApiServer.Failure {
            String kind = certifyId == null ? null : ids.get(certifyId);
            if (kind == null || !kinds.contains(kind)) {
                throw new ApiServer.Failure(1, "认证信息不存在");
            }
            ids.remove(certifyId);
            return kind;
        }
    }

    /** A name and an 18-character ID number, else code 1007. */
    static void checkNameAndNumber(Request request) throws ApiServer.Failure {
        String name = request.param("name");
        String number = request.param("number");
        if (name == null || name.trim().length() < 2 || number == null || !number.matches("\\d{17}[\\dXx]")) {
            throw new ApiServer.Failure(1007, "姓名或身份证号无效");
        }
    }

    static void register(ApiServer server) {
        server.route("/api/user/certify", request -> {
            Certify certify = Certify.of(request.user());
            checkNameAndNumber(request);
            String id = certify.issue("way", request.param("name"), request.param("number"));
            return Data.of("certifyId", id, "certifyWay", Data.intParam(request, "certifyWay", 0));
        });
        server.route("/api/user/certify/type", request -> {
            request.user();
            JsonObject type = server.catalogue.getAsJsonObject("certifyTypes").getAsJsonObject(request.require("type"));
            return type != null ? type : Data.of("artificial", false);
        });
        // with metaInfo the id is for face verification; without, the photos go to manual review
        server.route("/api/user/certify/id", request -> {
            Store.User user = request.user();
            Certify certify = Certify.of(user);
            checkNameAndNumber(request);
            if (Certify.state(user) == STATE_PASSED) {
                throw new ApiServer.Failure(1, "已完成实名认证");
            }
            String id;
            if (request.param("metaInfo") != null) {
                id = certify.issue("face", request.param("name"), request.param("number"));
            } else {
                if (request.require("icPicPositive").isEmpty() || request.require("icPicReverse").isEmpty()) {
                    throw new ApiServer.Failure(2, "缺少身份证照片");
                }
                id = certify.issue("manual", request.param("name"), request.param("number"));
                certify.review = STATE_REVIEWING;
            }
            return Data.of("certifyId", id);
        });
        server.route("/api/user/certify/giftVerifyId", request -> {
            Certify certify = Certify.of(request.user());
            checkNameAndNumber(request);
            return Data.of("certifyId", certify.issue("gift", request.param("name"), request.param("number")));
        });
        // a face or certify-way id comes back after verification: the user is certified
        server.route("/api/user/certify/verify", request -> {
            Store.User user = request.user();
            Certify.of(user).use(request.param("certifyId"), List.of("face", "way"));
            Profile.of(user).isCertified = true;
            return Data.of("state", STATE_PASSED, "isRechargeVerify", Data.boolParam(request, "isRechargeVerify"));
        });
        server.route("/api/user/certify/state", request -> Data.of("state", Certify.state(request.user())));
        // charging needs an ID-certified user: else code 810 with the notice to show
        server.route("/api/trans/charge/perChargeCheck", request -> {
            Store.User user = request.user();
            Certify certify = Certify.of(user);
            if (Certify.state(user) != STATE_PASSED) {
                JsonObject notice = server.catalogue.getAsJsonObject("chargeCertifyNotice");
                throw new ApiServer.Failure(810, "需要实名认证",
                        Data.of("items", List.of(notice), "idName", certify.name, "idNo", certify.number));
            }
            return Data.of("items", List.of());
        });
    }
}
