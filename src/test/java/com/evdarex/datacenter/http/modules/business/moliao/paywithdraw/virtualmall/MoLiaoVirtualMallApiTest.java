/*
 * Runs the MoLiao virtual-mall Api against the server HomeScreen.start sets up, and stops it
 * through home.stop. The tests check the VIP goods list, and how the first-recharge goods depend
 * on the user profile's isCharged flag.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.Profile;
import com.evdarex.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class MoLiaoVirtualMallApiTest {
    private HomeScreen home;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        user = home.user;
    }

    @After
    public void tearDown() {
        home.stop();
    }

    private static int failureCode(Single<?> single) {
        return ((ApiException) single.test().awaitDone(10, TimeUnit.SECONDS).errors().get(0)).getCode();
    }

    @Test
    public void vipGoodsComeFromTheirShop() {
        // Goods type 2 lists two items, and the second is the annual VIP card.
        GoodsInfoBean[] vip = Api.getGoods(new GetGoodsParam(Collections.singletonList(2), null)).blockingGet().getGoods();
        assertEquals(2, vip.length);
        assertEquals("VIP年卡", vip[1].getName());
        assertEquals(Double.valueOf(360), Api.goodsInfo(2002).blockingGet().getOriginalPrice());
        // Goods 2002 has an original price of 360; unknown id 9999 is refused.
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.goodsInfo(9999)));
        Api.giftGoods(new GetGoodsParam(Collections.singletonList(101L), null)).blockingGet();
        Api.giftGoodsWithDiscount(Collections.singletonList(101L)).blockingGet();
    }

    @Test
    public void theFirstRechargeOfferIsOnlyForUsersWhoNeverPaid() {
        assertEquals(1101, Api.goodsUnPurchaseOnly(1).blockingGet().getGoods()[0].getId());
        assertEquals(0, Api.goodsPurchasedOnly(1).blockingGet().getGoods().length);

        // Setting isCharged on the server's profile hides first-recharge goods 1101 and shows
        // three purchased-only goods.
        Profile.of(user).isCharged = true;
        assertEquals(0, Api.goodsUnPurchaseOnly(1).blockingGet().getGoods().length);
        assertEquals(3, Api.goodsPurchasedOnly(1).blockingGet().getGoods().length);
    }
}
