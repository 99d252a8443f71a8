/*
 * Builds one request: getCoinNum puts the coin id into a parameter map and passes it with the path
 * to a new HttpBuilder. The Single it returns yields the decoded CoinNumBean.
 */
package com.evdarex.datacenter.http.modules.base.user.account;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * The signed-in user's coin balances.
 */
public final class Api {
    private static final String PATH_COIN_NUM = "/api/user/account/coin/num";

    /**
     * The private constructor keeps this class a holder of static calls that cannot be
     * instantiated from outside.
     */
    private Api() {
    }

    public static Single<CoinNumBean> getCoinNum(int coinId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        return HttpBuilder.newInstance()
                .url(PATH_COIN_NUM)
                .params(params)
                .build(CoinNumBean.class);
    }
}
