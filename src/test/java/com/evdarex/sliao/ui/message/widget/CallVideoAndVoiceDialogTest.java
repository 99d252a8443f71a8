/*
 * Shows CallVideoAndVoiceDialog for user 20001 with given prices and a lock flag, then checks the
 * price labels and the discount panel. That panel fills after an offer request answered from the
 * user's server state. noCoupons sets the call coupons, VIP free calls and VIP flags on the server
 * and in the cached local user before show. The offer shown follows that order: coupons first,
 * then VIP free calls, then the VIP discount, and an invitation to VIP for other users.
 */
package com.evdarex.sliao.ui.message.widget;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.stub.server.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CallVideoAndVoiceDialogTest {
    private HomeScreen home;
    private MainActivity host;
    /**
     * The dialog from the most recent show; text and awaitOffer read from it.
     */
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        host = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * Arguments go to newInstance in the order: user id, lock flag, video price, voice price.
     */
    private void show(boolean isLock, int videoCoin, int voiceCoin) {
        CallVideoAndVoiceDialog fragment = CallVideoAndVoiceDialog.newInstance(20001, isLock, videoCoin, voiceCoin);
        fragment.show(host.getSupportFragmentManager(), "call");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = fragment.requireDialog();
    }

    /**
     * cl_discount becomes visible only once the offer reply has been applied.
     */
    private void awaitOffer() {
        await(() -> dialog.findViewById(R.id.cl_discount).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The user's call coupons are used up; a VIP has freeCalls VIP free calls left. */
    private void noCoupons(boolean vip, int freeCalls) {
        // The server keeps these counts as AtomicInteger values in the user's state.
        home.user.state.put("account.callCoupons", new AtomicInteger(0));
        home.user.state.put("account.vipFreeCalls", new AtomicInteger(freeCalls));
        // The server profile and the cached local user are both set, so the VIP status matches
        // wherever it is read.
        Profile.of(home.user).vip = vip ? 1 : 0;
        // A VIP expiry one day ahead; 0 for a user without VIP.
        Profile.of(home.user).vipExpireTime = vip ? System.currentTimeMillis() + 86_400_000L : 0;
        TUser local = SelfInfoProxy.getInstance().getUserInfo();
        local.setIsVip(vip);
        SelfInfoProxy.getInstance().setUserInfo(local);
    }

    @Test
    public void offersBothCallsWithPricesAndTheCouponThenCallsByVideo() {
        show(false, 30, 10);
        assertEquals("(30金币/分钟)", text(R.id.tv_video_price));
        assertEquals("(10金币/分钟)", text(R.id.tv_voice_price));
        // Video is selected by default when the offer is not locked.
        assertTrue(dialog.findViewById(R.id.tv_video).isSelected());

        awaitOffer();
        // With the default server state the user has one call coupon left, which takes precedence
        // over the listed prices.
        assertEquals("通话券剩余1张", text(R.id.tv_discount));
        assertEquals("(通话券优先抵扣)", text(R.id.tv_voice_price_yh));
        assertEquals("(通话券优先抵扣)", text(R.id.tv_video_price_yh));
        TextView voicePrice = dialog.findViewById(R.id.tv_voice_price);
        // While a coupon applies, the listed voice price is struck through.
        assertTrue((voicePrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        dialog.findViewById(R.id.ll_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂不支持视频通话", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aVipCallsFreeThenAtTheDiscountedPrice() {
        // VIP with 2 free calls left and no coupons: the free calls are offered first.
        noCoupons(true, 2);
        show(false, 50, 99);
        awaitOffer();
        assertEquals("VIP免费通话剩余2次", text(R.id.tv_discount));
        assertEquals("(VIP免费通话)", text(R.id.tv_voice_price_yh));
        // Cancel closes this dialog before the second show, which reuses the "call" tag.
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With no free calls left, a VIP gets the 8折 discount instead.
        noCoupons(true, 0);
        show(false, 50, 99);
        awaitOffer();
        assertEquals("VIP通话8折", text(R.id.tv_discount));
        // 99 * 0.8 = 79.2 is cut to 79
        assertEquals("(79金币/分钟)", text(R.id.tv_voice_price_yh));
        // 50 × 0.8 = 40 exactly.
        assertEquals("(40金币/分钟)", text(R.id.tv_video_price_yh));
        // a VIP's offer panel leads nowhere
        dialog.findViewById(R.id.cl_discount).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast("暂不支持视频通话") || ShadowToast.showedToast("暂不支持语音通话"));
    }

    @Test
    public void withoutVipTheOfferTellsOfItAndOpensTheVipScreen() {
        noCoupons(false, 0);
        // A video price of 0 reads "(免费)"; a voice price of −1 hides the voice price label.
        show(false, 0, -1);
        assertEquals("(免费)", text(R.id.tv_video_price));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_voice_price).getVisibility());
        awaitOffer();
        assertEquals("开通VIP，通话更优惠", text(R.id.tv_discount));
        assertEquals("VIP每天免费通话2次，之后通话8折", text(R.id.tv_discount_tip));
        // In this case the discounted video price stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_video_price_yh).getVisibility());

        dialog.findViewById(R.id.cl_discount).performClick();
        // For a user without VIP, tapping the panel starts MyVipActivity.
        assertEquals(MyVipActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedOfferToAWomanShowsNoCouponPanel() {
        TUser local = SelfInfoProxy.getInstance().getUserInfo();
        // Gender 0 together with a locked offer: the dialog selects neither call type and asks for
        // no offer.
        local.setGender(0);
        SelfInfoProxy.getInstance().setUserInfo(local);
        show(true, 30, 10);
        // no offer is asked for: the panel stays hidden while a reply would have come
        long end = System.currentTimeMillis() + 500;
        // The condition depends only on the clock, so await keeps idling the main looper for the
        // full 500 ms.
        await(() -> System.currentTimeMillis() > end);
        assertFalse(dialog.findViewById(R.id.tv_voice).isSelected());
        assertFalse(dialog.findViewById(R.id.tv_video).isSelected());
        assertEquals(View.GONE, dialog.findViewById(R.id.cl_discount).getVisibility());
    }
}
