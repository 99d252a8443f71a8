package com.evdarex.datacenter.http.modules.business.moliao.hall.gift;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans.FamilyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans.WorldBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.gift.beans.WorldBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gifts beyond one shop or bag gift to one user: a heartbeat gift in chat, and gifts to several
 * square users or family members at once (each receiver gets num).
 */
public final class Api {
    private static final String PATH_HEARTBEAT = "/api/hall/heartbeat";
    private static final String PATH_WORLD = "/api/hall/gift/world";
    private static final String PATH_WORLD_BAG = "/api/hall/gift/world/bag";
    private static final String PATH_FAMILY = "/api/hall/gift/family";

    private Api() {
    }

    /**
     * Sent as a JSON body, where HttpConverter reads the userId of a not-enough-money answer.
     */
    public static Single<Optional<HeartbeatBean>> heartbeat(long userId, long giftId) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("giftId", giftId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_HEARTBEAT)
                .jsonParams(params.toString())
                .buildOptional(HeartbeatBean.class);
    }

    /**
     * Shop gifts bought with diamonds.
     */
    public static Single<WorldBean> world(List<Long> userIds, long giftId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        params.put("giftId", giftId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_WORLD)
                .params(params)
                .build(WorldBean.class);
    }

    /**
     * Gifts taken from the bag.
     */
    public static Single<WorldBagBean> worldBag(List<Long> userIds, long giftId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        params.put("giftId", giftId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_WORLD_BAG)
                .params(params)
                .build(WorldBagBean.class);
    }

    /**
     * Shop gifts bought with diamonds, to members of the family.
     */
    public static Single<FamilyBean> family(long familyId, List<Long> userIds, long giftId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("userIds", userIds);
        params.put("giftId", giftId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_FAMILY)
                .params(params)
                .build(FamilyBean.class);
    }
}
