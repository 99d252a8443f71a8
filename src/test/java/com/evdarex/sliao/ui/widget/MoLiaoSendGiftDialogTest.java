package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.widget.GiftDialogs.COIN;
import static com.evdarex.sliao.ui.widget.GiftDialogs.DIAMOND;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoLiaoSendGiftDialogTest {
    private final GiftDialogs gifts = new GiftDialogs();
    private GiftDialogs.Host host;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        gifts.start(1000);
        host = GiftDialogs.host(null);
    }

    @After
    public void tearDown() throws Exception {
        gifts.stop();
    }

    private void open(int type, Long userId, Long familyId, Store.User... users) {
        // Turns the server users into TUser entries that hold only their ids. With no users given,
        // the dialog gets null rather than an empty list.
        ArrayList<TUser> sendUsers = null;
        if (users.length > 0) {
            sendUsers = new ArrayList<>();
            for (Store.User user : users) {
                TUser tUser = new TUser();
                tUser.setUserId(user.userId);
                sendUsers.add(tUser);
            }
        }
        dialog = GiftDialogs.show(host, MoLiaoSendGiftDialog.newInstance(type, userId, familyId, sendUsers));
        // Waits until the dialog shows the server's diamond balance, which proves the balance
        // request has answered.
        await(() -> text(R.id.tv_user_balance).equals(String.valueOf(Wallet.of(gifts.self).balance(DIAMOND))));
        // the gifts load apart from the balance; a send before them sends nothing
        GiftDialogs.gift(dialog, 0);
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a count in the count list. */
    private void pickCount(String count) {
        // The count button opens a popup list. The latest popup window is that list, and its
        // children are plain TextViews.
        tap(dialog.findViewById(R.id.ll_sepcial));
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(count)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        // A count that is not in the list fails the test here instead of sending with the old
        // count.
        throw new AssertionError("no count " + count);
    }

    private void send() {
        tap(dialog.findViewById(R.id.ll_send_gift));
    }

    private static int background(View view) {
        // No background reads as 0. A set background is expected to be a ColorDrawable, and its
        // color tells the selected gift apart.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    private long diamonds() {
        return Wallet.of(gifts.self).balance(DIAMOND);
    }

    @Test
    public void sendsShopGiftsToAUser() {
        Store.User other = gifts.otherUser();
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, other.userId, null);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_permanent_item).getVisibility());
        // A private send lists four shop gifts and has no permanent-item tab.
        assertEquals(4, GiftDialogs.giftCount(dialog));
        tap(dialog.findViewById(R.id.tv_to_recharge));
        assertEquals(RechargeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        tap(GiftDialogs.gift(dialog, 1));
        pickCount("10");
        assertEquals("10", text(R.id.tv_num));
        send();
        await(() -> !dialog.isShowing());
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // Ten of the 52-diamond gift: 1000 - 520 = 480 diamonds left, and the receiver gets 520
        // coins.
        assertEquals(480, diamonds());
        assertEquals(520, Wallet.of(other).balance(COIN));
        assertEquals("爱心", ((RoomGiftKnapsackListBean) host.reports.get(0)).getName());
    }

    @Test
    public void sendsBagGiftsToAUser() throws Exception {
        Store.User other = gifts.otherUser();
        // Bag item 101 has three and 102 has one; the first bag gift shown is 101, with its count
        // x3.
        Wallet.of(gifts.self).addBag(101, 3);
        Wallet.of(gifts.self).addBag(102, 1);
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, other.userId, null);
        tap(GiftDialogs.gift(dialog, 1));

        // the new tab starts at its first gift
        tap(dialog.findViewById(R.id.btn_backpack_item));
        // Waits for the bag to load. The first bag gift becomes the selected one even though gift
        // 1 was picked on the shop tab.
        await(() -> "x3".equals(((TextView) GiftDialogs.gift(dialog, 0).findViewById(R.id.tv_gift_price)).getText().toString()));
        assertEquals(2, GiftDialogs.giftCount(dialog));
        assertEquals(host.getColor(R.color.app_send_gift_item_selected), background(GiftDialogs.gift(dialog, 0)));
        assertEquals(0, background(GiftDialogs.gift(dialog, 1)));
        send();
        await(() -> !dialog.isShowing());
        // A bag send takes one item instead of diamonds, and the receiver still gets 10 coins.
        assertEquals(2, Wallet.of(gifts.self).bagNum(101));
        assertEquals(1, Wallet.of(gifts.self).bagNum(102));
        assertEquals(1000, diamonds());
        assertEquals(10, Wallet.of(other).balance(COIN));
    }

    /** The bag's answer coming after the user went back to the gifts stays off the gift tab. */
    @Test
    public void aBagLeftBeforeItsAnswerStaysOffTheGiftTab() throws Exception {
        Wallet.of(gifts.self).addBag(101, 3);
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, gifts.otherUser().userId, null);
        // Both clicks happen without idling, so the bag request is still in flight when the gift
        // tab comes back.
        dialog.findViewById(R.id.btn_backpack_item).performClick();
        dialog.findViewById(R.id.btn_gift_item).performClick();
        // A second of real time lets the bag's answer arrive and be handled; the shop's four gifts
        // must still be shown after it.
        long answered = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > answered);

        assertEquals(4, GiftDialogs.giftCount(dialog));
    }

    @Test
    public void eachChosenSquareUserGetsTheGiftAndTheDialogStaysOpen() {
        Store.User first = gifts.otherUser();
        Store.User second = gifts.otherUser();
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_CHAT_SQUARE, null, null, first, second);
        // Two chosen users show as a count and fill two of the three avatar slots.
        assertEquals("送给2人", text(R.id.tv_user_num));
        assertTrue(dialog.findViewById(R.id.clv_avatar2).isShown());
        assertFalse(dialog.findViewById(R.id.clv_avatar3).isShown());

        GiftDialogs.gift(dialog, 0);
        send();
        await(() -> !host.reports.isEmpty());
        // The first gift, at 10 diamonds, goes to each of the two users: 1000 - 2 × 10 = 980. On
        // the square the dialog stays open after the report.
        assertEquals(980, diamonds());
        assertEquals(10, Wallet.of(first).balance(COIN));
        assertEquals(10, Wallet.of(second).balance(COIN));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withNobodyChosenOnTheSquareNothingIsSent() {
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_CHAT_SQUARE, null, null);
        assertEquals("选择送礼对象", text(R.id.tv_user_num));

        GiftDialogs.gift(dialog, 0);
        send();
        // With nobody chosen, send only asks for a receiver by toast, and the balance stays at
        // 1000.
        assertEquals("请选择送礼对象", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, diamonds());
    }

    @Test
    public void familyGiftsGoOnlyToMembersOfTheFamily() {
        Store.User member = gifts.otherUser();
        Store.User stranger = gifts.otherUser();
        // Only the self user and the member share family 7. The stranger has no family id, so a
        // send to both is refused with a toast and nothing is taken.
        gifts.self.state.put("familyId", 7L);
        member.state.put("familyId", 7L);
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_FAMILY_SEAT_SEND, null, 7L, member, stranger);

        GiftDialogs.gift(dialog, 0);
        send();
        await(() -> "对方不是家族成员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, diamonds());

        TUser chosen = new TUser();
        chosen.setUserId(member.userId);
        ((MoLiaoSendGiftDialog) host.getSupportFragmentManager().findFragmentByTag("gift")).setSendUsers(Arrays.asList(chosen));
        assertEquals("送给TA", text(R.id.tv_user_num));
        send();
        await(() -> !host.reports.isEmpty());
        // One 10-diamond gift to the member: 1000 - 10 = 990.
        assertEquals(990, diamonds());
        assertEquals(10, Wallet.of(member).balance(COIN));
    }

    @Test
    public void tooFewDiamondsGoBackToTheHostWithoutARequest() {
        Store.User other = gifts.otherUser();
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, other.userId, null);

        // Gift 2 costs more than the 1000 diamonds, so the dialog reports to the host at once.
        tap(GiftDialogs.gift(dialog, 2));
        send();
        assertEquals(Arrays.asList("not enough money"), host.reports);
        // No wallet log with a negative amount means no charge was made.
        assertEquals(0, Wallet.of(gifts.self).logs().stream().filter(log -> log.num < 0).count());
    }

    @Test
    public void aGiftSentOneAtATimeResetsTheCount() {
        Store.User other = gifts.otherUser();
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, other.userId, null);
        // The count is set to 10 before any gift is chosen.
        pickCount("10");

        // Gift 3 goes one at a time. Choosing it puts the count back to 1 and disables the count
        // button, so the send costs 1000 - 99 = 901.
        tap(GiftDialogs.gift(dialog, 3));
        assertEquals("1", text(R.id.tv_num));
        assertFalse(dialog.findViewById(R.id.ll_sepcial).isEnabled());
        send();
        await(() -> !dialog.isShowing());
        assertEquals(901, diamonds());
    }

    @Test
    public void aCostlyGiftAsksFirstUnlessNotAgainToday() throws Exception {
        // 6000 diamonds cover two sends of 188 × 10 = 1880.
        Wallet.of(gifts.self).add(gifts.server.store, DIAMOND, 5000, "test", "再充值");
        Store.User other = gifts.otherUser();
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, other.userId, null);
        pickCount("188");
        send();
        // A count of 188 brings up a confirming dialog before any request; the balance is still
        // 6000 while it shows.
        Dialog tips = ShadowDialog.getLatestDialog();
        CheckBox today = tips.findViewById(R.id.cb_today_not_tips);
        assertEquals(6000, diamonds());

        // Ticks not-again-today before confirming, and the send takes 6000 - 1880 = 4120.
        tap(today);
        tap(tips.findViewById(R.id.btn_confirm));
        await(() -> !dialog.isShowing());
        assertEquals(4120, diamonds());

        // The same send goes straight through without the confirming dialog: 4120 - 1880 = 2240.
        open(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, other.userId, null);
        pickCount("188");
        send();
        await(() -> !dialog.isShowing());
        assertEquals(2240, diamonds());
        assertFalse(tips.isShowing());
    }
}
