/*
 * Checks two recharge prompts shown over the main screen: the limited-time first-recharge offer,
 * and the dialogs raised when a gift request fails for lack of diamonds. The offer is shown
 * through FirstRechargeDiscountHelper once the deadline request has answered. Its completion
 * callback flips a shared flag that tests read to see whether the flow ended. The shortfall path
 * sends gift 101 to user 20001 through the API. NotEnoughMoneyManager then shows the packages
 * dialog, or the discount dialog for a user who paid before, and shows nothing while disabled.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.awaitRows;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.dialog;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.showing;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.ConfirmCancelLimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.evdarex.sliao.ui.widget.QRCodePayDialog;
import com.evdarex.sliao.util.FirstRechargeDiscountHelper;
import com.evdarex.stub.server.MallPaths;
import com.evdarex.stub.server.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first-recharge offer, and what a user short of diamonds is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeOfferTest {
    private RechargeTestSupport support;
    private MainActivity host;
    /**
     * A one-element array so the completion lambda can set it. It stays false until the offer flow
     * ends.
     */
    private final boolean[] completed = {false};

    @Before
    public void setUp() throws Exception {
        support = new RechargeTestSupport();
        // Every test runs over this MainActivity, which is passed to the helper as host and used
        // to catch started intents.
        host = support.home.open();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private LimitedTimeOfferRechargeDialog offer() {
        // Waits for the deadline request to answer before showing the offer, then for the offer's
        // single goods row.
        boolean[] fetched = {false};
        SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer().subscribe(d -> fetched[0] = true);
        await(() -> fetched[0]);
        FirstRechargeDiscountHelper.showFirstRechargeDiscountDialog(host, null, () -> completed[0] = true, null);
        LimitedTimeOfferRechargeDialog offer = dialog(LimitedTimeOfferRechargeDialog.class);
        awaitRows(offer.findViewById(R.id.rv_goods), 1);
        return offer;
    }

    @Test
    public void givingUpTheOfferAsksAgainThenGoesOnToPayIt() {
        LimitedTimeOfferRechargeDialog offer = offer();
        assertEquals("¥1.00", ((TextView) offer.findViewById(R.id.tv_price)).getText().toString());
        assertTrue(((TextView) offer.findViewById(R.id.tv_countdown)).getText().toString().endsWith("后结束"));

        // Cancelling opens a second dialog that asks again and quotes the ¥1.00 price. Confirming
        // there goes on to the channel dialog instead of ending the flow.
        offer.findViewById(R.id.btn_cancel).performClick();
        ConfirmCancelLimitedTimeOfferRechargeDialog again = dialog(ConfirmCancelLimitedTimeOfferRechargeDialog.class);
        assertEquals("确定放弃¥1.00的首充特惠吗？", ((TextView) again.findViewById(R.id.tv_content)).getText().toString());
        again.findViewById(R.id.btn_confirm).performClick();
        RecyclerView channels = dialog(RechargeChannelDialog.class).findViewById(R.id.rv_title);
        awaitRows(channels, 5);
        withText(channels, "微信扫码").performClick();

        QRCodePayDialog qr = dialog(QRCodePayDialog.class);
        assertEquals("首充特惠：¥1.00", ((TextView) qr.findViewById(R.id.tv_price)).getText().toString());
        // Goods 1101 is the first-recharge goods. The offer is still showing and the completion
        // flag is still false, because paying has not finished.
        assertEquals(1101, MallPaths.orders(support.self).get(0).goodsId);
        assertTrue(offer.isShowing());
        assertFalse(completed[0]);
    }

    @Test
    public void givingUpTwiceEndsTheFlow() {
        LimitedTimeOfferRechargeDialog offer = offer();
        offer.findViewById(R.id.btn_cancel).performClick();
        // Cancelling in the second dialog too closes the offer and runs the completion callback.
        dialog(ConfirmCancelLimitedTimeOfferRechargeDialog.class).findViewById(R.id.btn_cancel).performClick();
        assertFalse(offer.isShowing());
        assertTrue(completed[0]);
    }

    /** Sends gift 101 to user 20001 with no diamonds: the server answers not enough money. */
    private void sendGiftWithoutDiamonds() {
        // Getting the instance first makes sure the manager exists before the request is sent, so
        // it is there when the failure answer arrives.
        NotEnoughMoneyManager.getInstance();
        // Both handlers are empty so the expected error is consumed here. Without an error
        // handler, RxJava would pass it to its global error handler.
        Api.giftShop(new GiftParams(null, 0, 1, 101, 20001)).subscribe(r -> {
        }, e -> {
        });
    }

    @Test
    public void aGiftWithoutDiamondsOffersTheRechargePackages() {
        sendGiftWithoutDiamonds();
        RechargeDialog recharge = dialog(RechargeDialog.class);
        awaitRows(recharge.findViewById(R.id.rv_recharge), 3);

        // The more link closes the dialog and starts RechargeActivity. The recipient's id goes
        // under an extra key built from the class name.
        recharge.findViewById(R.id.tv_more).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20001L, next.getExtras().getLong(RechargeActivity.class.getName() + ".user_id"));
        assertFalse(recharge.isShowing());
    }

    @Test
    public void aUserWhoPaidBeforeGetsTheDiscountsWithTheBalance() {
        // Set on both the server profile and the locally cached user, so both sides see a user who
        // paid before.
        Profile.of(support.self).isCharged = true;
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        user.setIsCharged(true);
        SelfInfoProxy.getInstance().setUserInfo(user);
        sendGiftWithoutDiamonds();

        DiscountRechargeDialog discount = dialog(DiscountRechargeDialog.class);
        TextView diamond = discount.findViewById(R.id.tv_diamond);
        // The balance line is filled in after loading, so the test waits for it. The plain
        // packages dialog must not show alongside.
        await(() -> "我的钻石：0".contentEquals(diamond.getText()));
        awaitRows(discount.findViewById(R.id.rv_goods), 3);
        assertFalse(showing(RechargeDialog.class));
    }

    @Test
    public void whileDisabledTheEventIsDropped() {
        // getInstance returns one shared manager, so finally re-enables it even when an assertion
        // fails, keeping it enabled for later tests.
        NotEnoughMoneyManager.getInstance().disable();
        try {
            sendGiftWithoutDiamonds();
            // Half a second of wall-clock time with the main looper running gives the failure
            // answer time to arrive and be dropped.
            long until = System.currentTimeMillis() + 500;
            await(() -> System.currentTimeMillis() > until);
            assertFalse(showing(RechargeDialog.class));
        } finally {
            NotEnoughMoneyManager.getInstance().enable();
        }
        // Once re-enabled, a new request shows the dialog again, and nothing has been started on
        // the host.
        sendGiftWithoutDiamonds();
        assertTrue(dialog(RechargeDialog.class).isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
