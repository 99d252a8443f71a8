/*
 * getItemsNum sends every asked id in one request through a new HttpBuilder and returns a Single
 * of the decoded ItemsNumBean.
 */
package com.evdarex.datacenter.http.modules.base.user.bags;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user's bag.
 */
public final class Api {
    private static final String PATH_ITEMS_NUM = "/api/user/bags/items/num";

    private Api() {
    }

    /**
     * @param ids the item (gift) ids to count
     */
    public static Single<ItemsNumBean> getItemsNum(List<Long> ids) {
        HashMap<String, Object> params = new HashMap<>();
        // The whole list goes in as one value under the key ids; HttpBuilder decides how it is
        // encoded in the request.
        params.put("ids", ids);
        return HttpBuilder.newInstance()
                .url(PATH_ITEMS_NUM)
                .params(params)
                .build(ItemsNumBean.class);
    }
}
