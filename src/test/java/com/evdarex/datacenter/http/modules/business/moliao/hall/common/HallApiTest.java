/*
 * Runs the hall Api against the server and user from HomeScreen.start, and subscribes to
 * HttpConverter's EVENT_BUS to collect NotEnoughMoneyEvent. The tests cover buying a gift with
 * currency 1 and crediting the receiver in currency 2, gifts taken from the bag, and the user
 * lists with their filters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class HallApiTest {
    private static final long ROSE = 101;
    private final List<NotEnoughMoneyEvent> notEnough = new ArrayList<>();
    private ApiServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        HomeScreen home = HomeScreen.start();
        server = home.server;
        user = home.user;
        HttpConverter.EVENT_BUS.register(this);
    }

    @After
    public void tearDown() {
        HttpConverter.EVENT_BUS.unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(NotEnoughMoneyEvent event) {
        notEnough.add(event);
    }

    private static int failureCode(Single<?> single) {
        return ((ApiException) single.test().awaitDone(10, TimeUnit.SECONDS).errors().get(0)).getCode();
    }

    @Test
    public void aBoughtGiftCostsDiamondsAndReachesTheReceiver() throws Exception {
        Store.User receiver = server.store.createUser();
        // The buyer starts with 30 of currency 1 and the purchase below costs 20, leaving 10 and
        // logging -20. The receiver is credited 20 of currency 2 under category "gift".
        Wallet.of(user).add(server.store, 1, 30, "test", "");

        Api.giftShop(new GiftParams(null, 0, 2, ROSE, receiver.userId)).blockingGet();
        assertEquals(10, Wallet.of(user).balance(1));
        assertEquals(-20, Wallet.of(user).logs().get(0).num);
        assertEquals(20, Wallet.of(receiver).balance(2));
        assertEquals("gift", Wallet.of(receiver).logs().get(0).category);

        // A second purchase needs 20 but only 10 are left, so it is refused, the balance is
        // unchanged, and the event names the receiver.
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_NOT_ENOUGH_MONEY, failureCode(Api.giftShop(new GiftParams(null, 0, 2, ROSE, receiver.userId))));
        assertEquals(10, Wallet.of(user).balance(1));
        assertEquals(Long.valueOf(receiver.userId), notEnough.get(0).getUserId());
    }

    @Test
    public void aBagGiftIsTakenFromTheBag() throws Exception {
        // One rose in the bag is used by gifting it to 20001. A second gift then fails, and
        // gifting to oneself is a parameter error.
        Wallet.of(user).addBag(ROSE, 1);
        Api.giftBag(20001, ROSE, 1, 0).blockingGet();
        assertEquals(0, Wallet.of(user).bagNum(ROSE));
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.giftBag(20001, ROSE, 1, 0)));
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_PARAMS_ERROR, failureCode(Api.giftBag(user.userId, ROSE, 1, 0)));
    }

    @Test
    public void userListsFilterAndANewUserHasTheFirstRechargeOffer() {
        // Only one user matches these recommend filters.
        RecommendBean women = Api.recommend(0, null, null, null, null, null, 1, 20, null).blockingGet();
        assertEquals(1, women.getUsers().length);
        assertEquals("小雨", women.getUsers()[0].getUser().getNickName());
        // The first nearby result for these filters is user 20004.
        assertEquals(20004, Api.nearby(1, true, null, null, "北京", null, 1, 20, null).blockingGet().getUsers()[0].getUser().getUserId());
        assertEquals(0, Api.newComer(0, null, 18, 25, null, null, 2, 20, null).blockingGet().getUsers().length);
        // The deadline must be later than the current time, so the offer is still open.
        assertTrue(Api.unPurchaseDiscountDeadline().blockingGet().getDeadline() > System.currentTimeMillis());
        assertEquals(Integer.valueOf(1000), Api.config().blockingGet().getGiftTipsLimit());
        Api.fate().blockingGet();
        Api.interactionStatus(20001).blockingGet();
    }
}
