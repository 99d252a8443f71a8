package com.evdarex.sliao.ui.message;

import static com.evdarex.sliao.ui.room.games.RoomGames.row;
import static com.evdarex.sliao.ui.room.games.RoomGames.text;
import static com.evdarex.sliao.ui.room.games.RoomGames.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;
import com.evdarex.stub.server.MessagePaths;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 14, 15, 16, 18, 19 and 20 as the home screen hosts the chat dialogs.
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

    private Dialog tapAndWait(String entry) {
        HomeScreen.tap(activity, entry);
        until(() -> HomeScreen.shownDialog(activity) != null);
        return HomeScreen.shownDialog(activity);
    }

    private static void toasted(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Jobs 14 and 19: a call offered to a hall user, and the contact choice. */
    @Test
    public void aCallIsOfferedAndAContactChosen() {
        Dialog call = tapAndWait("音视频通话");
        assertEquals("(免费)", text(call, R.id.tv_video_price));
        HomeScreen.click(call, R.id.ll_video);
        toasted("暂不支持视频通话");
        assertTrue(HomeScreen.shownDialog(activity) == null);

        Dialog contact = tapAndWait("手机号和微信");
        HomeScreen.click(contact, R.id.btn_weixin);
        toasted("已选择：查看微信号");
    }

    /** Job 15: a quick word picked is told. */
    @Test
    public void aQuickWordIsPicked() {
        Dialog words = tapAndWait("常用语");
        RecyclerView list = words.findViewById(R.id.rv_word);
        until(() -> list.getAdapter().getItemCount() == 6);
        row(list, 1).findViewById(R.id.cl_content).performClick();
        toasted("已选择：在干嘛呢？");
    }

    /** Jobs 16 and 18: the first shop gift sent to a hall user; the level-up shown for that user. */
    @Test
    public void aGiftIsSentToAHallUserAndTheLevelUpShown() throws Exception {
        Wallet wallet = Wallet.of(home.user);
        wallet.add(home.server.store, 1, 100, "test", "给测试账号充值");
        Dialog gift = tapAndWait("礼物详情");
        HomeScreen.click(gift, R.id.ll_confirm);
        toasted("赠送成功");
        assertTrue(wallet.balance(1) < 100);

        HomeScreen.tap(activity, "亲密度升级");
        until(() -> ShadowDialog.getLatestDialog() instanceof IntimacyLevelUpDialog);
        Dialog level = ShadowDialog.getLatestDialog();
        until(() -> text(level, R.id.tv_info).equals("你与小雨的亲密度升到了1级"));
        assertEquals("1", text(level, R.id.tv_level));
    }

    /** Job 20: an application to the family reaches it; the notice reads. */
    @Test
    public void anApplicationReachesTheFamilyAndTheNoticeReads() {
        Dialog apply = tapAndWait("申请加入家族");
        ((EditText) apply.findViewById(R.id.et_input_context)).setText("我想加入");
        HomeScreen.click(apply, R.id.btn_confirm);
        toasted("申请已提交，请等待族长审核");
        assertEquals(30001, MessagePaths.familyApplications(home.server).get(0).familyId);

        Dialog notice = tapAndWait("家族公告");
        assertEquals("欢迎加入家族，大家友好聊天", text(notice, R.id.tv_context));
        HomeScreen.click(notice, R.id.btn_confirm);
        assertTrue(HomeScreen.shownDialog(activity) == null);
    }
}
