/*
 * Drives the gift and room dialogs through the home screen's named entries and checks their
 * toasts, the server-side state and the balance of kind 1 in the signed-in user's wallet. Each
 * test gets a fresh server whose user is credited 1000 before the activity opens. open waits until
 * the dialog shows that balance, so later clicks act on a loaded panel. input finds a stacked
 * input dialog by fragment tag, so the tag passed must be the one it was shown under.
 */
package com.evdarex.sliao.ui.main;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.evdarex.sliao.ui.widget.GiftDialogs;
import com.evdarex.sliao.ui.widget.MyInputDialog;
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

import java.util.Map;

/**
 * The gift and room dialogs as the home screen hosts them; gifts go to the users
 * the hall recommends.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftAndRoomDialogsTest {
    /**
     * Server and signed-in user for one test; tearDown stops the server, so no state carries into
     * the next test.
     */
    private HomeScreen home;
    private MainActivity activity;
    private Wallet wallet;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        // Bound to home.user; balance(1) reads the same kind the credit below adds to, which every
        // balance assertion compares with 1000.
        wallet = Wallet.of(home.user);
        // The credit comes before the activity opens, so the dialogs read a balance of 1000 when
        // they first load.
        wallet.add(home.server.store, 1, 1000, "test", "给测试账号充值");
        activity = home.open();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * tapForDialog returns as soon as a dialog shows, but the balance text fills in only after a
     * fetch; waiting for "1000" gives a known starting balance.
     */
    private Dialog open(String entry) {
        Dialog dialog = HomeScreen.tapForDialog(activity, entry);
        await(() -> text(dialog, R.id.tv_user_balance).equals("1000"));
        return dialog;
    }

    /**
     * The view must be a TextView; an id missing from the dialog makes findViewById return null,
     * and getText then throws a NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types into the input dialog shown over the others and confirms. */
    private Dialog input(String tag, String text) {
        // Both checks are needed because the fragment can be found by tag before its Dialog
        // exists; reading getDialog too early would give null.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof MyInputDialog
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        Dialog input = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((EditText) input.findViewById(R.id.et_code)).setText(text);
        // click also idles the main looper, so the confirm handler has run when this returns.
        HomeScreen.click(input, R.id.btn_confirm);
        return input;
    }

    /** A count typed under "other" is what is sent. */
    @Test
    public void aGiftOfATypedCountIsSentToTheRecommendedUser() {
        // The typed-count path: select gift 1, open the count popup under ll_sepcial, choose its
        // last row, then type 3 into the input dialog that the gift dialog shows under
        // TAG_GAME_DIALOG.
        Dialog dialog = open("送礼物");
        GiftDialogs.gift(dialog, 1).performClick();
        HomeScreen.click(dialog, R.id.ll_sepcial);
        // The count list is the newest PopupWindow Robolectric recorded; its content view is read
        // as a ViewGroup whose children are the rows.
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The last row is the one that opens the input dialog for a typed count.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Dialog input = input(MainActivity.TAG_GAME_DIALOG, "3");
        // Waits for both the input to close and tv_num to read 3, so the send uses the typed count
        // and not the default.
        await(() -> !input.isShowing() && text(dialog, R.id.tv_num).equals("3"));
        HomeScreen.click(dialog, R.id.ll_send_gift);
        await(() -> !dialog.isShowing());
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // 3 × 52 = 156, so 1000 − 156 = 844 remain.
        assertEquals(1000 - 3 * 52, wallet.balance(1));
    }

    /** A square gift reaches each of the hall's recommended users. */
    @Test
    public void aSquareGiftReachesEachRecommendedUser() {
        Dialog dialog = open("广场送礼");
        // Two recipients, matching the two user ids the server records in hall.sent below.
        assertEquals("送给2人", text(dialog, R.id.tv_user_num));
        GiftDialogs.gift(dialog, 0).performClick();
        HomeScreen.click(dialog, R.id.ll_send_gift);
        await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Gift 0 costs 10 and one goes to each of the 2 recipients: 1000 − 20 = 980.
        assertEquals(1000 - 2 * 10, wallet.balance(1));
        // hall.sent is the server's record in the sender's state, mapping each recipient id to the
        // count received.
        assertEquals(Map.of(20001L, 1, 20002L, 1), home.user.state.get("hall.sent"));
    }

    /** A family gift needs a family; once the application is in, the other member gets it. */
    @Test
    public void aFamilyGiftReachesTheOtherMemberAfterApplying() {
        // The second user already belongs to family 30001, so once the application is in, the
        // family has another member to receive the gift.
        Store.User member = home.server.store.createUser();
        member.state.put("familyId", 30001L);
        // Before applying, this entry only shows a toast and opens no dialog, so tap is used
        // instead of tapForDialog.
        HomeScreen.tap(activity, "家族送礼");
        await(() -> "你还没有加入家族".equals(ShadowToast.getTextOfLatestToast()));
        // FamilyDialogsTest shows this dialog closes only when the server accepts the application,
        // so waiting for it to close means the user has joined.
        Dialog apply = HomeScreen.tap(activity, "申请加入家族");
        ((EditText) apply.findViewById(R.id.et_input_context)).setText("我想加入");
        HomeScreen.click(apply, R.id.btn_confirm);
        await(() -> !apply.isShowing());

        Dialog dialog = open("家族送礼");
        // A single recipient reads "送给TA" instead of a count.
        assertEquals("送给TA", text(dialog, R.id.tv_user_num));
        GiftDialogs.gift(dialog, 0).performClick();
        HomeScreen.click(dialog, R.id.ll_send_gift);
        await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        // One gift 0 at 10 leaves 1000 − 10 = 990, and the member's coin balance rises by the same
        // 10.
        assertEquals(990, wallet.balance(1));
        assertEquals(10, Wallet.of(member).balance(GiftDialogs.COIN));
    }

    /** A gift beyond the diamonds offers a recharge; one within them is sent. */
    @Test
    public void theGiftPanelOffersARechargeForAGiftTooDear() {
        Dialog dialog = open("礼物面板");
        // Gift 2 costs more than the 1000 available, so sending opens RechargeDialog and spends
        // nothing. After the recharge dialog is dismissed, the gift dialog is still open for the
        // second try.
        GiftDialogs.gift(dialog, 2).performClick();
        HomeScreen.click(dialog, R.id.ll_send_gift);
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(1000, wallet.balance(1));

        GiftDialogs.gift(dialog, 0).performClick();
        HomeScreen.click(dialog, R.id.ll_send_gift);
        await(() -> !dialog.isShowing());
        assertEquals(990, wallet.balance(1));
    }

    /** The own room's host may close it but not exit; text typed is taken. */
    @Test
    public void theRoomHostClosesThePartyAndTextIsTyped() {
        // In the user's own room the share dialog hides the exit action and offers only the close
        // action.
        Dialog share = HomeScreen.tap(activity, "分享房间");
        assertEquals(android.view.View.GONE, share.findViewById(R.id.tv_exit_party).getVisibility());
        HomeScreen.click(share, R.id.tv_close_party);
        await(() -> "派对已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // After closing, no dialog is showing under TAG_DIALOG.
        assertTrue(HomeScreen.shownDialog(activity) == null);

        // This input dialog is the entry's own dialog, so it is found under TAG_DIALOG, not under
        // the TAG_GAME_DIALOG used for the gift count.
        HomeScreen.tap(activity, "输入文字");
        // The text is padded with spaces; the toast below shows it trimmed.
        Dialog input = input(MainActivity.TAG_DIALOG, "  周末派对 ");
        await(() -> !input.isShowing());
        assertEquals("已输入：周末派对", ShadowToast.getTextOfLatestToast());
    }
}
