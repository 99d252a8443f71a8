/*
 * Runs the MoLiao account Api against the server and user from HomeScreen.start. The tests check
 * call coupons and free messages, clearing the gift-risk dialog with a gift certify id, and that
 * each wallet log path answers.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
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

    @Test
    public void callOffersAndFreeMessagesComeFromTheAccount() {
        // For user 20001 the account has one call coupon, a matching title and no discount.
        CouponInfo coupon = Api.getMyCoupon(20001L).blockingGet();
        assertEquals(Integer.valueOf(1), coupon.getCoupon());
        assertEquals("通话券剩余1张", coupon.getTitle());
        assertNull(coupon.getDiscount());
        assertEquals(Integer.valueOf(3), Api.getMyFreeMsgNum().blockingGet());
        assertFalse(Api.isRelationshipLimit().blockingGet());
    }

    @Test
    public void onlyAnIssuedGiftCertifyIdClearsTheGiftRisk() {
        // An id that was never issued is refused. An id from giftCertifyId is accepted once and
        // refused on reuse.
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.reportRiskDialogAction("not-issued")));
        String id = com.evdarex.datacenter.http.modules.base.user.certify.Api
                .giftCertifyId("meta", "张三", "11010119900307888X").blockingGet().getCertifyId();
        Api.reportRiskDialogAction(id).blockingGet();
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.reportRiskDialogAction(id)));
        // without an id the action is only reported
        Api.reportRiskDialogAction(null).blockingGet();
    }

    @Test
    public void theLogPathsAnswerForTheWallet() throws Exception {
        // A 50-unit "task" entry in currency 1 gives the log queries something to return; each
        // call only has to complete without error.
        Wallet.of(user).add(server.store, 1, 50, "task", "");
        Api.getLogs(1, null, 10).blockingGet();
        Api.getLogs(1, "task", "2020-01-01", "2099-12-31", null, 10).blockingGet();
        Api.getSelfCoinLogsSum(1, null, null, null).blockingGet();
        Api.getToday(1).blockingGet();
        Api.exchangeLogs(null, 10).blockingGet();
        Api.getBagLogs(null).blockingGet();
        Api.getWechatBuyList(null).blockingGet();
        Api.getMyChatPrice(20001L).blockingGet();
    }
}
