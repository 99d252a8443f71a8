/*
 * Opens the chat dialogs through home-screen entries, using the user and hall user that
 * HomeScreen.start sets up, and checks the prices, lists, toasts and wallet changes that come from
 * the server's replies. Dialog contents arrive asynchronously, so each check waits for its text or
 * toast.
 */
package com.evdarex.sliao.ui.message;

import static com.evdarex.sliao.ui.room.games.RoomGames.row;
import static com.evdarex.sliao.ui.room.games.RoomGames.text;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat dialogs (call offer, quick words, gifts, intimacy level-up) as the home screen hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDialogsFromHomeTest {
    private HomeScreen home;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        activity = home.open();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * Toasts appear only after a server reply on another thread, so this waits for the exact text
     * rather than reading it once.
     */
    private static void toasted(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A call offered to a hall user at the prices the server serves. */
    @Test
    public void aCallIsOfferedToAHallUser() {
        Dialog call = HomeScreen.tapForDialog(activity, "音视频通话");
        // The dialog formats the per-minute prices the server returns for the hall user as
        // "(N金币/分钟)".
        assertEquals("(40金币/分钟)", text(call, R.id.tv_video_price));
        assertEquals("(20金币/分钟)", text(call, R.id.tv_voice_price));
        HomeScreen.click(call, R.id.ll_video);
        toasted("暂不支持视频通话");
        // Choosing video closes the dialog as well as showing the toast.
        assertTrue(HomeScreen.shownDialog(activity) == null);
    }

    /** A quick word picked is told. */
    @Test
    public void aQuickWordIsPicked() {
        Dialog words = HomeScreen.tapForDialog(activity, "常用语");
        RecyclerView list = words.findViewById(R.id.rv_word);
        // The list fills only after a fetch; the test waits for all six words before clicking the
        // second one.
        await(() -> list.getAdapter().getItemCount() == 6);
        // The click goes to cl_content inside the row, not to the row view itself.
        row(list, 1).findViewById(R.id.cl_content).performClick();
        toasted("已选择：在干嘛呢？");
    }

    /** The first shop gift sent to a hall user; the level-up shown for that user. */
    @Test
    public void aGiftIsSentToAHallUserAndTheLevelUpShown() throws Exception {
        Wallet wallet = Wallet.of(home.user);
        // The credit comes before the dialog opens, so the dialog reads a balance of 100.
        wallet.add(home.server.store, 1, 100, "test", "给测试账号充值");
        Dialog gift = HomeScreen.tapForDialog(activity, "礼物详情");
        HomeScreen.click(gift, R.id.ll_confirm);
        toasted("赠送成功");
        // Only checks that something was spent, since the gift's price comes from the shop data.
        assertTrue(wallet.balance(1) < 100);

        // The level-up dialog is not kept under TAG_DIALOG, so it is found as Robolectric's latest
        // dialog.
        HomeScreen.tap(activity, "亲密度升级");
        await(() -> ShadowDialog.getLatestDialog() instanceof IntimacyLevelUpDialog);
        Dialog level = ShadowDialog.getLatestDialog();
        // The name and level fill in after a fetch, so the test waits for the text.
        await(() -> text(level, R.id.tv_info).equals("你与小雨的亲密度升到了1级"));
        assertEquals("1", text(level, R.id.tv_level));
    }

    /** A heartbeat gift of a chat sent back to the hall user, with its effect. */
    @Test
    public void aHeartbeatGiftIsSentBackWithItsEffect() throws Exception {
        Wallet wallet = Wallet.of(home.user);
        wallet.add(home.server.store, 1, 100, "test", "给测试账号充值");
        Dialog gift = HomeScreen.tapForDialog(activity, "回赠心动礼物");
        assertEquals("回赠", text(gift, R.id.tv_confirm));
        HomeScreen.click(gift, R.id.ll_confirm);
        // The heartbeat effect is a separate dialog; it is recognised by its svga_heartbeat view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.svga_heartbeat) != null);
        // The returned heartbeat gift costs 10: 100 − 10 = 90.
        assertEquals(90, wallet.balance(1));
    }
}
