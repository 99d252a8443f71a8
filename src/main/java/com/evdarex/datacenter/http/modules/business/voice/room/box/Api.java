/*
 * Builds the requests for the room treasure boxes. Each static method starts a fresh HttpBuilder,
 * points it at one of the path constants, and, when it takes an id, puts that id under a named key
 * in a new HashMap. It then returns the Single made by build or buildOptional for the answer bean.
 * Calls share no state and need no order, and the private constructor keeps the class from being
 * instantiated.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The treasure boxes of the voice rooms: a box holds ten of one gift, paid in diamonds by the
 * user who creates it; others open it for the gifts.
 */
public final class Api {
    private static final String PATH_GIFTS = "/api/room/box/gifts";
    private static final String PATH_CREATE = "/api/room/box/create";
    private static final String PATH_LIST = "/api/room/box/list";
    private static final String PATH_OPEN_LOGS = "/api/room/box/open/logs";

    private Api() {
    }

    public static Single<VoiceRoomBoxGiftListBean> gifts() {
        return HttpBuilder.newInstance()
                .url(PATH_GIFTS)
                .build(VoiceRoomBoxGiftListBean.class);
    }

    /**
     * The gift id goes under the key giftId. This is the one call here built with buildOptional,
     * so the Single carries an Optional around CreateBean.
     */
    public static Single<Optional<CreateBean>> create(long giftId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("giftId", giftId);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .buildOptional(CreateBean.class);
    }

    /**
     * The boxes created, newest first.
     */
    public static Single<ListBean> list() {
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .build(ListBean.class);
    }

    /**
     * The id is sent under the key boxId; ListBean.BoxBean.getBoxId gives such ids.
     */
    public static Single<OpenLogsBean> openLogs(long boxId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN_LOGS)
                .params(params)
                .build(OpenLogsBean.class);
    }
}
