/*
 * Gives each test a fresh stub server and a session made in setUp by VerifyRepository.login
 * followed by the first-recharge deadline request. Each test then builds MainActivity and follows
 * its chain of launch dialogs through ShadowDialog.getLatestDialog. Coins are read from the
 * server's Wallet for the user found by the app's token, so rewards are checked where they are
 * stored.
 */
package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The launch dialogs: at a start after the first (consent, session and the first-recharge
 * deadline stored), the home screen offers the new-user gift, then the daily sign-in, then the
 * first-recharge discount, one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchDialogsTest {
    /**
     * Currency id given to Wallet.balance for the coin balance.
     */
    private static final int COIN = 1;
    private ApiServer server;
    /**
     * The server's record of the account the app signed in as in setUp.
     */
    private Store.User user;

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unlike the poll in StartTest, this one asserts the condition at the end, so a timeout
        // fails the test here.
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        // Waits until the latest dialog is of the wanted type and showing, so an earlier dialog of
        // another type in the chain does not match.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * What the first start left: the consent, the session and the offer's deadline.
     */
    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
        CommonRepository.getInstance().setPrivacyAgreed(true);
        SelfInfoProxy.getInstance().clear();
        // A one-element array, because the lambda can only capture effectively final locals.
        boolean[] done = new boolean[1];
        // flatMap asks for the deadline only after login succeeds; if either call fails, done
        // stays false and setUp fails after about 5 s.
        VerifyRepository.getInstance().login()
                .flatMap(ok -> SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer())
                .subscribe(deadline -> done[0] = true);
        await(() -> done[0]);
        // Finds the server-side user by the token the app stored at login.
        user = server.store.byToken(SelfInfoProxy.getInstance().getToken());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void giftThenSignInThenTheFirstRechargeOffer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        NewUserGiftBagDialog gift = shown(NewUserGiftBagDialog.class);
        assertEquals("送你 50 金币", text(gift, R.id.tv_num));
        gift.findViewById(R.id.btn_receive).performClick();
        await(() -> !gift.isShowing());
        assertEquals("领取成功，获得 50 金币", ShadowToast.getTextOfLatestToast());
        // 50 coins after the gift.
        assertEquals(50, Wallet.of(user).balance(COIN));

        UserSignInDialog signIn = shown(UserSignInDialog.class);
        // The reward text fills in after the dialog is shown, so it is awaited before the asserts.
        await(() -> text(signIn, R.id.tv_sign_reward).length() > 0);
        assertEquals("已签到 0/7 天", text(signIn, R.id.tv_sign_days));
        assertEquals("今日签到可得 10 金币", text(signIn, R.id.tv_sign_reward));
        signIn.findViewById(R.id.btn_sign).performClick();

        UserSignSuccessDialog success = shown(UserSignSuccessDialog.class);
        assertFalse(signIn.isShowing());
        // 60 = 50 from the gift + 10 for today's sign-in.
        assertEquals(60, Wallet.of(user).balance(COIN));
        success.findViewById(R.id.btn_task).performClick();
        assertFalse(success.isShowing());

        shown(LimitedTimeOfferRechargeDialog.class);
        // After the sign-in the repository no longer asks for the sign-in to be shown.
        assertFalse(MoLiaoRepository.getInstance().shouldShowSignInfo());
    }

    /** A home screen destroyed while an offer waits is let go. */
    @Test
    public void aDestroyedHomeScreenIsLetGo() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shown(NewUserGiftBagDialog.class);
        controller.pause().stop().destroy();

        // Reads LaunchDialogManager's private mMap by reflection, to check that the destroyed
        // activity is no longer a key in it.
        Field map = LaunchDialogManager.class.getDeclaredField("mMap");
        map.setAccessible(true);
        assertFalse(((Map<?, ?>) map.get(LaunchDialogManager.getInstance())).containsKey(controller.get()));
    }

    @Test
    public void closedOffersGoOnToTheNextAndComeOnlyOnceADay() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        shown(NewUserGiftBagDialog.class).findViewById(R.id.tv_close).performClick();
        shown(UserSignInDialog.class).findViewById(R.id.tv_close).performClick();
        LimitedTimeOfferRechargeDialog offer = shown(LimitedTimeOfferRechargeDialog.class);
        // Closing the gift and the sign-in earns nothing, so the balance stays 0.
        assertEquals(0, Wallet.of(user).balance(COIN));
        offer.dismiss();

        // the next start the same day: the gift is offered again (not taken), the sign-in is not
        Robolectric.buildActivity(MainActivity.class).setup();
        NewUserGiftBagDialog gift = shown(NewUserGiftBagDialog.class);
        gift.findViewById(R.id.tv_close).performClick();
        shown(LimitedTimeOfferRechargeDialog.class);
        // Searches every dialog shown so far, because a sign-in dialog showing from any start
        // would break the once-a-day rule.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UserSignInDialog && d.isShowing()));
    }
}
