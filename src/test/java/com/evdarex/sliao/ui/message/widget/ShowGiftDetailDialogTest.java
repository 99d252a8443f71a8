/*
 * Shows ShowGiftDetailDialog for gifts from the shop list sent to the other user of GiftDialogs,
 * whose sender starts with 100 diamonds. The confirm label depends on the type, on whether the
 * gift was the user's own and on whether it is in a chat. The tests check the label, the price
 * text and the wallets on both sides after confirming. Depending on the case, confirming sends the
 * gift, plays an effect, records a not-enough-money case, or only closes.
 */
package com.evdarex.sliao.ui.message.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.widget.GiftDialogs;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShowGiftDetailDialogTest {
    /**
     * Holds the server, the sending user self, the other user and the list notEnoughMoneyFor that
     * the tests read.
     */
    private final GiftDialogs gifts = new GiftDialogs();
    private Store.User other;

    @Before
    public void setUp() throws Exception {
        // The assertions treat 100 as the sender's starting diamond balance.
        gifts.start(100);
        other = gifts.otherUser();
    }

    @After
    public void tearDown() throws Exception {
        gifts.stop();
    }

    /**
     * Looks the bean up by id in the shop items the repository fetches, and fails with an
     * AssertionError if the id is absent.
     */
    private static GiftShopItemBean shopGift(long giftId) {
        for (GiftShopItemBean item : GiftDialogs.await(VoiceRepository.getInstance().getGiftShopItems(null))) {
            if (item.getGift().getGiftId() == giftId) {
                return item;
            }
        }
        throw new AssertionError("no gift " + giftId);
    }

    /**
     * Arguments go to newInstance in the order: gift type, count, shop bean, receiver id, isSelf,
     * isChat.
     */
    private Dialog show(int giftType, int giftNum, long giftId, boolean isSelf, boolean isChat) {
        return GiftDialogs.show(ShowGiftDetailDialog.newInstance(giftType, giftNum, shopGift(giftId), other.userId, isSelf, isChat));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsTheGiftBackInChat() {
        // Type 0, three of gift 102, received in chat: the confirm label offers a return gift.
        Dialog dialog = show(0, 3, 102, false, true);
        assertEquals("爱心X3", text(dialog, R.id.tv_gift_name_num));
        // The intimacy shown is one tenth of the 52 diamonds.
        assertEquals("52钻石（+5.2亲密度）", text(dialog, R.id.tv_gift_price));
        assertEquals("回赠", text(dialog, R.id.tv_confirm));
        assertEquals(View.GONE, dialog.findViewById(R.id.dv_discount).getVisibility());

        dialog.findViewById(R.id.ll_confirm).performClick();
        HomeScreen.await(() -> !dialog.isShowing());
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // The charge is the 52 shown: 100 − 52 = 48, and the other user gains 52 coins.
        assertEquals(48, Wallet.of(gifts.self).balance(GiftDialogs.DIAMOND));
        assertEquals(52, Wallet.of(other).balance(GiftDialogs.COIN));
    }

    @Test
    public void aHeartbeatGiftPlaysItsEffectOnceSent() {
        // Heartbeat type 1 of gift 101, the user's own, in chat: the label reads "继续赠送". Sending
        // costs 10: 100 − 10 = 90.
        Dialog dialog = show(1, 1, 101, true, true);
        assertEquals("继续赠送", text(dialog, R.id.tv_confirm));

        dialog.findViewById(R.id.ll_confirm).performClick();
        HomeScreen.await(() -> !dialog.isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.svga_heartbeat) != null);
        assertEquals(90, Wallet.of(gifts.self).balance(GiftDialogs.DIAMOND));
        Dialog effect = ShadowDialog.getLatestDialog();
        assertTrue(effect.isShowing());
        // it closes once its frames have run (the effect file is read on another thread)
        HomeScreen.await(() -> {
            // Each round moves the looper clock on by 500 ms, so the effect's frames advance until
            // its dialog closes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !effect.isShowing();
        });
    }

    @Test
    public void aCertifiedWomanSeesTheFullPriceAndPaysTheDiscountedOne() {
        // After this the dialog shows the full price of 52 and an 8折 discount. 52 × 0.8 = 41.6 is
        // shown and charged as 42, which leaves 100 − 42 = 58.
        gifts.becomeCertifiedWoman();
        Dialog dialog = show(0, 1, 102, false, false);
        assertEquals("赠送", text(dialog, R.id.tv_confirm));
        assertEquals("52钻石（+5.2亲密度）", text(dialog, R.id.tv_gift_price));
        assertEquals("折后42钻石", text(dialog, R.id.tv_confirm_tip));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dv_discount).getVisibility());
        assertEquals("8折", text(dialog, R.id.dv_discount));

        dialog.findViewById(R.id.ll_confirm).performClick();
        HomeScreen.await(() -> !dialog.isShowing());
        assertEquals(58, Wallet.of(gifts.self).balance(GiftDialogs.DIAMOND));
    }

    @Test
    public void aHeartbeatGiftTheBalanceCannotPayGoesToTheNotEnoughMoneyFlow() {
        // Heartbeat gift 103 costs more than the 100 available. Confirming records the receiver's
        // id in notEnoughMoneyFor, shows no toast, keeps the dialog open and leaves both wallets
        // unchanged.
        Dialog dialog = show(1, 1, 103, false, true);

        dialog.findViewById(R.id.ll_confirm).performClick();
        HomeScreen.await(() -> !gifts.notEnoughMoneyFor.isEmpty());
        assertEquals(Collections.singletonList(other.userId), gifts.notEnoughMoneyFor);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(100, Wallet.of(gifts.self).balance(GiftDialogs.DIAMOND));
        assertEquals(0, Wallet.of(other).balance(GiftDialogs.COIN));
    }

    @Test
    public void onesOwnGiftOutsideChatOnlyCloses() {
        // The user's own gift outside a chat reads "确定". Confirming only closes the dialog and the
        // balance stays at 100.
        Dialog dialog = show(0, 1, 101, true, false);
        assertEquals("确定", text(dialog, R.id.tv_confirm));

        dialog.findViewById(R.id.ll_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(100, Wallet.of(gifts.self).balance(GiftDialogs.DIAMOND));
    }
}
