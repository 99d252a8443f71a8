package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.widget.GiftDialogs.COIN;
import static com.evdarex.sliao.ui.widget.GiftDialogs.DIAMOND;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SendGiftDialog2Test {
    private final GiftDialogs gifts = new GiftDialogs();
    private Store.User other;
    private GiftDialogs.Host host;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        gifts.start(1000);
        other = gifts.otherUser();
    }

    @After
    public void tearDown() throws Exception {
        gifts.stop();
    }

    private void open(int type, Long callWith) {
        // The call-with user id makes the host a call room; null gives a plain host.
        host = GiftDialogs.host(callWith);
        dialog = GiftDialogs.show(host, SendGiftDialog2.newInstance(type, null, other.userId));
        // Waits until the dialog shows the server's diamond balance.
        await(() -> text(R.id.tv_user_balance).equals(String.valueOf(diamonds())));
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long diamonds() {
        return Wallet.of(gifts.self).balance(DIAMOND);
    }

    @Test
    public void sendsGiftsFromAUsersPage() {
        open(SendGiftDialog2.GIFT_DIALOG_USER_MINE_SEND, null);
        // The discount banner stays hidden for a sender who is not a certified woman.
        assertEquals(View.GONE, dialog.findViewById(R.id.cl_discount).getVisibility());

        tap(GiftDialogs.gift(dialog, 1));
        tap(dialog.findViewById(R.id.ll_send_gift));
        await(() -> !dialog.isShowing());
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // One 52-diamond gift: 1000 - 52 = 948, and the receiver gets 52 coins.
        assertEquals(948, diamonds());
        assertEquals(52, Wallet.of(other).balance(COIN));
        assertEquals("爱心", ((RoomGiftKnapsackListBean) host.reports.get(0)).getName());
    }

    @Test
    public void inACallRoomEachSendOffersACombo() {
        open(SendGiftDialog2.GIFT_DIALOG_ROOM_VOICE_AND_VIDEO, other.userId);
        View combo = dialog.findViewById(R.id.cl_send_gift);

        tap(GiftDialogs.gift(dialog, 0));
        tap(dialog.findViewById(R.id.ll_send_gift));
        // After a send in a call room, the combo button takes the place of the count button. The
        // first gift's 10 diamonds are charged, leaving 990.
        await(() -> combo.getVisibility() == View.VISIBLE);
        assertEquals(990, diamonds());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ll_sepcial).getVisibility());
        // tapping the combo sends again
        tap(combo);
        // the server pays the receiver after taking the diamonds
        await(() -> diamonds() == 980 && Wallet.of(other).balance(COIN) == 20);
        await(() -> text(R.id.tv_user_balance).equals("980"));
        // three seconds without a send put the count back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds of looper time, past the three-second window, hide the combo and bring the
        // count button back.
        assertEquals(View.INVISIBLE, combo.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_sepcial).getVisibility());
        assertTrue(dialog.isShowing());
    }

    /** Held, the combo sends every 300 ms until the gesture ends, lifted or cancelled; lifting sends no more. */
    @Test
    public void aHeldComboSendsUntilTheGestureEnds() throws Exception {
        open(SendGiftDialog2.GIFT_DIALOG_ROOM_VOICE_AND_VIDEO, other.userId);
        View combo = dialog.findViewById(R.id.cl_send_gift);
        tap(GiftDialogs.gift(dialog, 0));
        tap(dialog.findViewById(R.id.ll_send_gift));
        await(() -> combo.getVisibility() == View.VISIBLE && diamonds() == 990);

        // a long press sends at once, and lifting before the next 300 ms sends no more
        hold(combo, MotionEvent.ACTION_UP);
        settle();
        // The long press sends once: 990 - 10 = 980.
        assertEquals(980, diamonds());
        hold(combo, MotionEvent.ACTION_CANCEL);
        // A second of idling leaves room for several 300 ms repeats, yet only one more send is
        // charged (970), so the cancel ended them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(970, diamonds());
    }

    /**
     * Holds the view a tenth of a second past the long press, then ends the gesture so. Meanwhile
     * the Choreographer is paused and the clock moves on a frame at a time: unpaused, each idle
     * would move it on while an animation runs, and every send's answer starts the animations
     * again, so on a slow machine the gesture could last many seconds.
     */
    private static void hold(View view, int end) {
        ShadowChoreographer.setPaused(true);
        // The gesture's times come from the looper clock, which idleFor moves on.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Lifts 100 ms after the long-press timeout, so the long press has fired before the
        // gesture ends.
        long lift = down + ViewConfiguration.getLongPressTimeout() + 100;
        while (SystemClock.uptimeMillis() < lift) {
            // Each idle moves the clock by one frame delay, so the press lasts close to the
            // intended time however slow the machine is.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        // Keeps the press's downTime so the view takes this event as the end of the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), end, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        // The paused flag is static, so it is cleared here to keep it from holding back later
        // idling.
        ShadowChoreographer.setPaused(false);
    }

    /** Lets the sends in flight reach the server. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of 20 ms real sleep give the answers time to arrive, and each idle then
        // runs what they posted to the main looper.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void inACallRoomWhatTheBalanceCannotPayGoesBackToTheHost() {
        open(SendGiftDialog2.GIFT_DIALOG_ROOM_VOICE_AND_VIDEO, other.userId);

        tap(GiftDialogs.gift(dialog, 2));
        tap(dialog.findViewById(R.id.ll_send_gift));
        // Gift 2 is over the balance: the host is told, nothing is charged, and the combo never
        // appears.
        assertEquals(Arrays.asList("not enough money"), host.reports);
        assertEquals(1000, diamonds());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.cl_send_gift).getVisibility());
    }

    @Test
    public void anActivityOnlyPicksAGift() {
        open(SendGiftDialog2.GIFT_DIALOG_ACTIVITY_SEND, null);
        // In activity mode the gift tab reads as a picker and the bag tab is hidden.
        assertEquals("选择礼物", ((TextView) dialog.findViewById(R.id.btn_gift_item)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_backpack_item).getVisibility());

        tap(GiftDialogs.gift(dialog, 2));
        // Confirm hands the picked gift to the host and closes the dialog without charging
        // anything.
        tap(dialog.findViewById(R.id.btn_confirm));
        assertFalse(dialog.isShowing());
        assertEquals("跑车", ((RoomGiftKnapsackListBean) host.reports.get(0)).getName());
        assertEquals(1000, diamonds());
    }

    @Test
    public void anActivityPickingFromNoGiftsIsAskedForOne() {
        JsonObject none = new JsonObject();
        none.add("goods", new JsonArray());
        // The gift list endpoint answers with no goods, so confirm has nothing to pick and the
        // dialog stays open.
        gifts.server.route("/api/trans/shop/giftGoodsWithDiscount", request -> none);
        open(SendGiftDialog2.GIFT_DIALOG_ACTIVITY_SEND, null);

        tap(dialog.findViewById(R.id.btn_confirm));
        assertEquals("请选择要赠送的礼物", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aCertifiedWomansBalanceIsCheckedAgainstTheDiscountedPrice() throws Exception {
        gifts.becomeCertifiedWoman();
        // Leaves 1000 - 955 = 45 diamonds, which is under the full price of gift 1 but covers the
        // discounted one.
        Wallet.of(gifts.self).add(gifts.server.store, DIAMOND, -955, "test", "只留45");
        open(SendGiftDialog2.GIFT_DIALOG_USER_MINE_SEND, null);
        // shown once the gifts are loaded
        await(() -> text(R.id.tv_discount).equals("认证女生送礼享折扣"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cl_discount).getVisibility());

        // 52 diamonds, 42 for her
        tap(GiftDialogs.gift(dialog, 1));
        tap(dialog.findViewById(R.id.ll_send_gift));
        await(() -> !dialog.isShowing());
        // 45 - 42 = 3 diamonds are left after the discounted send.
        assertEquals(3, diamonds());
    }

    @Test
    public void withoutTheDiscountTheSameBalanceIsTooLow() throws Exception {
        // a woman, not certified
        TUser user = new TUser(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        // Gender 0 alone, without the certified and real-person flags, gives no discount, so the
        // full 52 exceeds 45 and the host is told without any charge.
        user.setGender(0);
        SelfInfoProxy.getInstance().setUserInfo(user);
        Wallet.of(gifts.self).add(gifts.server.store, DIAMOND, -955, "test", "只留45");
        open(SendGiftDialog2.GIFT_DIALOG_USER_MINE_SEND, null);

        tap(GiftDialogs.gift(dialog, 1));
        tap(dialog.findViewById(R.id.ll_send_gift));
        assertEquals(Arrays.asList("not enough money"), host.reports);
        assertEquals(45, diamonds());
    }
}
