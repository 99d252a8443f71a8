/*
 * Drives the invite screen under Robolectric against the server that ShareTestSupport starts. Each
 * test seeds users in the server's store, opens the screen through open(), waits for its loads
 * with await, then taps views and checks labels, toasts, the clipboard, dialogs and the user's
 * stored state. Parts hosted in fragments are reached by fragment tag: list() finds a tab's
 * RecyclerView by an index-suffixed tag, and dialog() returns a DialogFragment's Dialog, or null
 * when no fragment has that tag. A fresh environment is built before each test and stopped after
 * it, so tests share no session or server.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static com.evdarex.sliao.ui.mine.ShareTestSupport.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.stub.server.Profile;
import com.evdarex.stub.server.Store;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The invite screen (code, copy, invited friends, share card) and binding to an inviter
 * by code; then its rules (tabs, pages, group leader, the bind code checks).
 */
@RunWith(RobolectricTestRunner.class)
public class UserShareActivityTest {
    /**
     * Rebuilt for each test; seeding goes through its server, and assertions read its signed-in
     * user.
     */
    private ShareTestSupport env;

    @Before
    public void setUp() throws Exception {
        // start() also resets enableThirdShare to true, so a test that turned sharing off cannot
        // carry that into the next test.
        env = ShareTestSupport.start();
    }

    @After
    public void tearDown() {
        // Runs after failing tests too, so the next start never finds a leftover token header or a
        // running server.
        env.stop();
    }

    private UserShareActivity open() throws InterruptedException {
        // Builds the screen from the intent that HomeScreen.started gives for the invite entry,
        // then waits until the code label ends with the user's id. That shows the profile load has
        // landed, so callers can assert on the screen without waiting again.
        UserShareActivity activity = Robolectric.buildActivity(UserShareActivity.class, HomeScreen.started("邀请好友")).setup().get();
        TextView code = activity.findViewById(R.id.tv_my_invitation_code);
        // The check is endsWith, not equals, so it holds whatever prefix the label puts before the
        // id.
        await(() -> code.getText().toString().endsWith(String.valueOf(env.user.userId)));
        return activity;
    }

    /**
     * Tab 0 is the all-friends list and tab 1 the certified list, as the tests use them. The
     * fragment tag is the prefix plus the index, and requireView throws if that fragment has no
     * view yet.
     */
    private static RecyclerView list(UserShareActivity activity, int tab) {
        return activity.getSupportFragmentManager().findFragmentByTag("UserShareFragment" + tab)
                .requireView().findViewById(R.id.rv_list);
    }

    private static Dialog dialog(UserShareActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment carries the tag, so a caller can tell a dialog that was
        // never shown from one that is hidden.
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void showsCodeAndFriendsCopiesCodeOpensCardAndBindsToInviter() throws Exception {
        // Seeded before the screen opens, so the first list load sees exactly one invitee. The
        // inviter has no parent link and serves as the code to bind to.
        Store.User friend = env.invitee(env.user);
        Store.User inviter = env.server.store.createUser();
        UserShareActivity activity = open();
        assertEquals("我的邀请码：" + env.user.userId,
                ((TextView) activity.findViewById(R.id.tv_my_invitation_code)).getText().toString());
        // The header image is set asynchronously. Asserting after the wait keeps the check
        // explicit even if the wait stops early.
        await(() -> ((ImageView) activity.findViewById(R.id.iv_top_bg)).getDrawable() != null);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_top_bg)).getDrawable());
        RecyclerView friends = list(activity, 0);
        // One row, for the single seeded invitee.
        await(() -> friends.getChildCount() == 1);
        assertEquals("用户" + friend.userId,
                ((TextView) friends.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());

        // The copy button puts only the bare id on the clipboard, not the label's prefix.
        activity.findViewById(R.id.tv_copy_invitation).performClick();
        assertTrue(toastShown("已复制到剪贴板"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(env.user.userId), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.iv_invite_friends).performClick();
        // The share card's fragment tag is the activity class name plus a suffix. dialog() looks
        // the tag up again on each call, so the second call reaches the same dialog to dismiss it.
        assertTrue(dialog(activity, UserShareActivity.class.getName() + "_invitation_share").isShowing());
        dialog(activity, UserShareActivity.class.getName() + "_invitation_share").dismiss();

        // not bound yet: the screen offers to bind to an inviter
        View bindParent = activity.findViewById(R.id.tv_bind_parent);
        assertEquals(View.VISIBLE, bindParent.getVisibility());
        bindParent.performClick();
        // Runs the posted fragment transaction, so the BindCodeDialogA fragment exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bind = dialog(activity, "BindCodeDialogA");
        ((EditText) bind.findViewById(R.id.et_code)).setText(" " + inviter.userId + " ");
        bind.findViewById(R.id.btn_confirm).performClick();
        // A successful bind hides the offer, closes the dialog and writes the inviter's id as
        // parentId in this user's server-side state.
        await(() -> bindParent.getVisibility() == View.GONE);
        assertEquals(View.GONE, bindParent.getVisibility());
        assertTrue(!bind.isShowing());
        assertEquals(inviter.userId, env.user.state.get("parentId"));
    }

    @Test
    public void certifiedTabListsOnlyCertifiedFriendsAndPagesByTwenty() throws Exception {
        // 21 plain invitees plus 1 certified make 22 in all. That is one more than a page of 20,
        // so the second page holds 2.
        for (int i = 0; i < 21; i++) {
            env.invitee(env.user);
        }
        Store.User certified = env.invitee(env.user);
        // Only this invitee should appear on the certified tab.
        Profile.of(certified).isRealPerson = true;
        UserShareActivity activity = open();
        RecyclerView all = list(activity, 0);
        // The first page shows 20 of the 22.
        await(() -> all.getAdapter().getItemCount() == 20);
        assertEquals(20, all.getAdapter().getItemCount());

        // the certified tab starts loading, and the user goes back at once: its end of the list
        // stays its own
        activity.findViewById(R.id.tv_table2).performClick();
        // Commits the tab switch, so the certified fragment exists and starts its load before the
        // test switches straight back to the all tab.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.tv_table1).performClick();
        RecyclerView certifiedList = list(activity, 1);
        // The certified list still receives its own single row, even though the user has already
        // left that tab.
        await(() -> certifiedList.getAdapter().getItemCount() == 1);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_refresh);
        // Load-more on the shared refresh layout, while the all tab shows, must extend the all
        // list from 20 to 22, not the certified one.
        refresh.autoLoadMore();
        await(() -> all.getAdapter().getItemCount() == 22);
        assertEquals(22, all.getAdapter().getItemCount());

        // tv_table2 was tapped moments ago; without this pause the repeat-tap guard would drop the
        // next tap.
        ShareTestSupport.laterTap();
        activity.findViewById(R.id.tv_table2).performClick();
        // Waits on child count (rows laid out), not adapter count, so the row's views can be read.
        await(() -> certifiedList.getChildCount() == 1);
        View row = certifiedList.getChildAt(0);
        assertEquals("用户" + certified.userId, ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("已认证", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        // Once selected, tab2's text must have this exact ARGB colour.
        assertEquals(0xffe9356a, ((TextView) activity.findViewById(R.id.tv_table2)).getCurrentTextColor());
    }

    @Test
    public void aGroupLeaderSeesTheTeamEntryWhichOpensTheTeamPageAndTheBarOpensBindCode() throws Exception {
        // One invitee is what this test gives the user before expecting the team entry. The
        // entry's visibility is set after loading, hence the wait.
        env.invitee(env.user);
        UserShareActivity activity = open();
        View team = activity.findViewById(R.id.tv_my_team);
        await(() -> team.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, team.getVisibility());
        team.performClick();
        // The team entry starts an activity whose data string is the promotion page address.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://help.invalid/promotion", web.getDataString());
        // the bar's menu opens the bind-code screen
        ((CustomActionBar) activity.findViewById(R.id.actionbar)).getHeaderMenuText().performClick();
        // The action bar's header menu starts BindCodeActivity, not the in-screen bind dialog.
        assertEquals(BindCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoFriendsYetTheListOffersTheShareCardAndTheRulesShow() throws Exception {
        // No invitees are seeded, so the list loads empty and ll_empty appears.
        UserShareActivity activity = open();
        View empty = activity.findViewById(R.id.ll_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // The empty view's invite button opens the same share card as the header's invite image.
        activity.findViewById(R.id.tv_go_invite).performClick();
        assertTrue(dialog(activity, UserShareActivity.class.getName() + "_invitation_share").isShowing());
        dialog(activity, UserShareActivity.class.getName() + "_invitation_share").dismiss();

        activity.findViewById(R.id.tv_activity_rule).performClick();
        // The rules dialog has its own tag: the share card's tag plus a further suffix.
        Dialog rules = dialog(activity, UserShareActivity.class.getName() + "_invitation_share_ruler");
        assertTrue(rules.isShowing());
        // Closing goes through the dialog's own close view; dismissal may be posted, hence the
        // wait.
        rules.findViewById(R.id.tv_close).performClick();
        await(() -> !rules.isShowing());
        assertTrue(!rules.isShowing());
    }

    @Test
    public void bindCodeMustBeGivenAndNotOnesOwnAndBindsOnlyOnce() throws Exception {
        UserShareActivity activity = open();
        activity.findViewById(R.id.tv_bind_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bind = dialog(activity, "BindCodeDialogA");
        EditText code = bind.findViewById(R.id.et_code);
        View confirm = bind.findViewById(R.id.btn_confirm);
        // Spaces alone count as no code, giving the enter-a-code toast.
        code.setText("   ");
        confirm.performClick();
        assertTrue(toastShown("请输入邀请码"));

        code.setText(String.valueOf(env.user.userId));
        // Without this pause the second tap on confirm would fall inside the repeat-tap guard and
        // be dropped.
        ShareTestSupport.laterTap();
        confirm.performClick();
        // Binding to one's own id is refused. The dialog stays up and no parentId is written.
        assertTrue(toastShown("不能绑定自己"));
        assertTrue(bind.isShowing());
        assertNull(env.user.state.get("parentId"));

        // once bound, the screen no longer offers it
        env.user.state.put("parentId", env.server.store.createUser().userId);
        // The bound state is written straight into the store. A new screen is opened so it reads
        // that state on load, and the old one is finished first.
        activity.finish();
        UserShareActivity again = open();
        // open() has already waited for the profile load, so this visibility is settled.
        assertEquals(View.GONE, again.findViewById(R.id.tv_bind_parent).getVisibility());
    }
}
