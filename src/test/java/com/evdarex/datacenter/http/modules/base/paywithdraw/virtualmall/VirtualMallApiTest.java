/*
 * Drives the virtual-mall Api against the server and logged-in user that HomeScreen.start sets up.
 * Orders are read back from MallPaths for that user, and balances and bag counts from Wallet, so
 * each step can be checked on the server side. One test follows a recharge order through each pay
 * channel; the other pays for goods from a currency balance and redeems an exchange code.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.Constants;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.MallPaths;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class VirtualMallApiTest {
    /**
     * The package name is sent with every payOrder request.
     */
    private static final String PACKAGE = "com.dechuan.xc";
    private ApiServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        HomeScreen home = HomeScreen.start();
        server = home.server;
        user = home.user;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int failureCode(Single<?> single) {
        return ((ApiException) single.test().awaitDone(10, TimeUnit.SECONDS).errors().get(0)).getCode();
    }

    /**
     * The newest order is the last in the user's order list; with no orders this throws an index
     * error.
     */
    private MallPaths.Order lastOrder() {
        return MallPaths.orders(user).get(MallPaths.orders(user).size() - 1);
    }

    @Test
    public void aRechargeOrderIsRecordedButBillingNeverPaysIt() {
        // Goods 1002, quantity 1, creates an order with an amount of 30.0.
        Api.submitOrder(1002, 1, "2", null).blockingGet();
        MallPaths.Order order = lastOrder();
        assertEquals(30.0, order.amount, 0);

        // Pay type 2 answers with an app-open request. Its data is WeChat JSON whose prepay id is
        // "prepay-" followed by the order id, while type 4 answers with a QR code.
        PayOrderBean wechat = Api.payOrder(PACKAGE, order.orderId, 2, null).blockingGet();
        assertEquals(Constants.PAY_OPEN_TYPE_APP, wechat.getPayInfo().getType());
        assertEquals(order.orderId, wechat.getPayInfo().getOrderId());
        PayOrderBean.PayInfoBean.WeChatPayBean request = new Gson().fromJson(wechat.getPayInfo().getData(), PayOrderBean.PayInfoBean.WeChatPayBean.class);
        assertEquals("prepay-" + order.orderId, request.getPrepayId());
        assertEquals(Constants.PAY_OPEN_QRCODE, Api.payOrder(PACKAGE, order.orderId, 4, null).blockingGet().getPayInfo().getType());

        // Querying orders does not pay this one, so it stays unpaid, and an unknown pay type 99 is
        // refused.
        Api.queryOrder(Collections.singletonList(1), null, 10).blockingGet();
        assertEquals(MallPaths.ORDER_UNPAID, order.state);
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.payOrder(PACKAGE, order.orderId, 99, null)));
    }

    @Test
    public void aGiftGoodsIsPaidFromDiamondsAndAnExchangeCodeCountsOnce() throws Exception {
        // The wallet gets 60 of currency 1. Paying for goods 3102 leaves 8, so it costs 52, and
        // puts one item 102 in the bag; a second payment of the paid order fails.
        Wallet.of(user).add(server.store, 1, 60, "test", "");
        Api.submitOrder(3102, 1, null, null).blockingGet();
        Api.payOrder(PACKAGE, lastOrder().orderId, null, null).blockingGet();
        assertEquals(8, Wallet.of(user).balance(1));
        assertEquals(1, Wallet.of(user).bagNum(102));
        assertEquals(MallPaths.ORDER_PAID, lastOrder().state);
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.payOrder(PACKAGE, lastOrder().orderId, null, null)));

        // The code adds 100, taking 8 to 108. It cannot be used twice, and an unknown code or
        // goods id 9999 is refused.
        Api.exchange("XINREN100").blockingGet();
        assertEquals(108, Wallet.of(user).balance(1));
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.exchange("XINREN100")));
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.exchange("NOPE")));
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.submitOrder(9999, 1, null, null)));
        Api.getGoods(Collections.singletonList(3)).blockingGet();
        Api.giftGoods(Collections.singletonList(101L)).blockingGet();
    }
}
