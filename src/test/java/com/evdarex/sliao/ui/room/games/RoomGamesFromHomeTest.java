/*
 * Drives the golden-egg and treasure-box games through the real main activity, opening each game
 * by tapping its home-screen entry by label. setUp starts the home screen and its server, credits
 * the user 200 diamonds before the activity opens, and tearDown stops everything. Each test waits
 * with await for the asynchronous server replies. It then checks the views together with the
 * wallet and hammer counts the server holds for the user.
 */
package com.evdarex.sliao.ui.room.games;

import static com.evdarex.sliao.ui.room.games.RoomGames.DIAMOND;
import static com.evdarex.sliao.ui.room.games.RoomGames.row;
import static com.evdarex.sliao.ui.room.games.RoomGames.text;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggsBuyHammerDialog;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.stub.server.RoomGamePaths;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The golden-egg and treasure-box games as the home screen hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGamesFromHomeTest {
    /**
     * Gift id 302, the lollipop; the box tests in this package assert the same id for the gift
     * picked at row 1.
     */
    private static final long LOLLIPOP = 302;

    private HomeScreen home;
    private MainActivity activity;
    private Wallet wallet;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        wallet = Wallet.of(home.user);
        // Credited before open() so the activity's first balance load already sees 200; the egg
        // and box checks below count down from that figure.
        wallet.add(home.server.store, DIAMOND, 200, "test", "给测试账号充值");
        activity = home.open();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** The dialog a game opened over its own. */
    private DialogFragment overGame() {
        // Games open their follow-up dialogs under this tag on the activity's fragment manager, so
        // the hammer shop is found here and not through ShadowDialog.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_GAME_DIALOG);
    }

    /** Without hammers the egg offers the hammer shop; the hammers bought are counted. */
    @Test
    public void hammersBoughtForTheEggAndBagGiftsExchanged() throws Exception {
        Dialog eggs = HomeScreen.tap(activity, "砸金蛋");
        // The new user holds no hammers, so one smash must send the player to the shop instead of
        // smashing.
        await(() -> text(eggs, R.id.tv_hammer_num).equals("0"));
        eggs.findViewById(R.id.btn_once).performClick();
        // Waiting for getDialog() as well keeps the test from reading the fragment before its
        // dialog exists.
        await(() -> overGame() instanceof RoomGoldenEggsBuyHammerDialog && overGame().getDialog() != null);
        Dialog buy = overGame().getDialog();
        // Scoped to the activity, so this is the stored RoomEggViewModel instance for that
        // activity, whose diamond value is awaited below.
        RoomEggViewModel model = new ViewModelProvider(activity).get(RoomEggViewModel.class);
        // Both price and balance must have loaded before buying, or the purchase would be judged
        // against a balance not yet known.
        await(() -> text(buy, R.id.tv_hammer_price).equals("20") && model.getDiamond().getValue() == 200);
        buy.findViewById(R.id.btn_buy).performClick();
        // One hammer at 20 diamonds: 200 - 20 leaves 180, and the egg dialog's counter refreshes
        // to 1.
        await(() -> !buy.isShowing() && text(eggs, R.id.tv_hammer_num).equals("1"));
        assertEquals(1, (int) RoomGamePaths.hammers(home.user).get(0));
        assertEquals(180, wallet.balance(DIAMOND));
        eggs.dismiss();

        // Five lollipops in the bag give the exchange entry something to offer.
        wallet.addBag(LOLLIPOP, 5);
        Dialog exchange = HomeScreen.tapForDialog(activity, "背包礼物兑换");
        assertEquals("x5", text(exchange, R.id.tv_gift_num));
        // Two presses choose 2 of the 5, so the bag is left with 5 - 2 = 3.
        exchange.findViewById(R.id.ibtn_gift_add).performClick();
        exchange.findViewById(R.id.ibtn_gift_add).performClick();
        exchange.findViewById(R.id.btn_confirm).performClick();
        await(() -> "已兑换2个棒棒糖".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, wallet.bagNum(LOLLIPOP));
        assertEquals(200, wallet.balance(DIAMOND));
    }

    /** A box too dear offers a recharge; one within the diamonds is made. */
    @Test
    public void aBoxTooDearOffersARechargeAndOneWithinTheDiamondsIsMade() {
        Dialog box = HomeScreen.tap(activity, "宝箱");
        RecyclerView gifts = box.findViewById(R.id.rv_select_gift);
        // The list must hold its three gifts and the 200-diamond balance must be loaded before a
        // gift is picked.
        await(() -> gifts.getAdapter().getItemCount() == 3 && SelfRepository.getInstance().getSelfDiamondNum() == 200);
        // Row 2's ten-gift box costs more than 200 diamonds, so the create button opens a recharge
        // dialog instead of creating.
        row(gifts, 2).performClick();
        box.findViewById(R.id.btn_encapsulation).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 1, ten lollipops, costs 100: 200 - 100 leaves the 100 asserted below, and the box
        // dialog closes on success.
        row(gifts, 1).performClick();
        box.findViewById(R.id.btn_encapsulation).performClick();
        await(() -> !box.isShowing());
        assertEquals("宝箱创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, wallet.balance(DIAMOND));
    }

    /** No box of the user's is told; its newest box's open records are listed. */
    @Test
    public void theUsersNewestBoxesOpenRecordsAreListed() throws Exception {
        HomeScreen.tap(activity, "宝箱记录");
        // With no box made yet, the entry only answers with a toast.
        await(() -> "还没有宝箱".equals(ShadowToast.getTextOfLatestToast()));
        // Created through the repository, so the box belongs to the home user; a second user then
        // opens it once.
        VoiceRoomRepository.getInstance().boxCreate(LOLLIPOP).blockingGet();
        long boxId = VoiceRoomRepository.getInstance().boxList().blockingGet().getBoxes().get(0).getBoxId();
        RoomGamePaths.openBox(home.server, home.server.store.createUser(), boxId);

        Dialog records = HomeScreen.tapForDialog(activity, "宝箱记录");
        // The header names the box's contents, ten lollipops; one open gives one record row.
        assertEquals("棒棒糖×10", text(records, R.id.tv_gif_name));
        RecyclerView list = records.findViewById(R.id.rv_record);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("开到礼物", text(row(list, 0), R.id.tv_result));
    }
}
