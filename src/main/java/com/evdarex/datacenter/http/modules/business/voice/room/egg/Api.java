/*
 * Builds the requests of the room egg game. Every static method makes a fresh HttpBuilder, sets
 * one path constant, fills a new HashMap with its arguments and returns the Single from build for
 * its answer bean. Most calls are scoped by hammerType, the 0, 1 or 2 named in the class comment.
 * buyHammer answers with the diamonds left, exchange with the diamonds after, and hammerNum with
 * the hammer count. Only logs pages by the last log id, and no state is kept between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.BuyHammerBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ExchangeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.HammerNumBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The golden-egg game of the voice rooms: hammers (type 0 golden, 1 silver, 2 copper) bought with
 * diamonds, smashing eggs with them for the gifts of the hammer's pool, the prize logs, and
 * exchanging bag gifts back into diamonds.
 */
public final class Api {
    /**
     * All eight paths share the /api/room/egg prefix; logs and logs/all are separate endpoints.
     */
    private static final String PATH_CONFIGS = "/api/room/egg/configs";
    private static final String PATH_HAMMER_GOODS = "/api/room/egg/hammer/goods";
    private static final String PATH_HAMMER_BUY = "/api/room/egg/hammer/buy";
    private static final String PATH_HAMMER_NUM = "/api/room/egg/hammer/num";
    private static final String PATH_SMASH = "/api/room/egg/smash";
    private static final String PATH_LOGS = "/api/room/egg/logs";
    private static final String PATH_ALL_LOGS = "/api/room/egg/logs/all";
    private static final String PATH_EXCHANGE = "/api/room/egg/exchange";

    private Api() {
    }

    /**
     * Asks for the prize list of the pool for one hammer type, returned as ConfigsBean.
     */
    public static Single<ConfigsBean> configs(int hammerType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .params(params)
                .build(ConfigsBean.class);
    }

    /**
     * Asks for the hammer goods of one type. The answer type comes from the repository beans, not
     * from the beans beside this class.
     */
    public static Single<VoiceRoomEggHammerGoodsInfoBean> hammerGoods(int hammerType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        return HttpBuilder.newInstance()
                .url(PATH_HAMMER_GOODS)
                .params(params)
                .build(VoiceRoomEggHammerGoodsInfoBean.class);
    }

    /**
     * hammerType, goodsId and num are sent under keys of the same names; per BuyHammerBean, the
     * answer holds the diamond balance left.
     */
    public static Single<BuyHammerBean> buyHammer(int hammerType, long goodsId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        params.put("goodsId", goodsId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_HAMMER_BUY)
                .params(params)
                .build(BuyHammerBean.class);
    }

    /**
     * Reads how many hammers of the given type the signed-in user holds, per HammerNumBean.
     */
    public static Single<HammerNumBean> hammerNum(int hammerType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        return HttpBuilder.newInstance()
                .url(PATH_HAMMER_NUM)
                .params(params)
                .build(HammerNumBean.class);
    }

    /**
     * Smashes num eggs, one hammer each.
     */
    public static Single<VoiceRoomEggSmashBean> smash(int hammerType, int num) {
        // Example: smash(1, 10) sends hammerType 1 and num 10, which per the method comment uses
        // ten type-1 hammers, one per egg.
        HashMap<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_SMASH)
                .params(params)
                .build(VoiceRoomEggSmashBean.class);
    }

    /**
     * @param lastId id of the last log of the previous page, or null for the first page
     */
    public static Single<VoiceRoomEggLogsBean> logs(@Nullable Long lastId, int pageSize, int hammerType) {
        // lastId may be null for the first page and is put into the map either way, while pageSize
        // and hammerType narrow the page. Example: logs(null, 20, 0) asks for the first 20 logs of
        // type 0, and the last log's id then feeds the next call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        params.put("hammerType", hammerType);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(VoiceRoomEggLogsBean.class);
    }

    /**
     * Unlike logs, this call takes no paging arguments; only hammerType is sent.
     */
    public static Single<VoiceRoomEggAllLogsBean> allLogs(int hammerType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        return HttpBuilder.newInstance()
                .url(PATH_ALL_LOGS)
                .params(params)
                .build(VoiceRoomEggAllLogsBean.class);
    }

    /**
     * Exchanges num of the bag gift giftId for diamonds.
     */
    public static Single<ExchangeBean> exchange(long giftId, int num) {
        // giftId and num are sent under their own names; ExchangeBean returns the diamonds after
        // the exchange.
        HashMap<String, Object> params = new HashMap<>();
        params.put("giftId", giftId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE)
                .params(params)
                .build(ExchangeBean.class);
    }
}
