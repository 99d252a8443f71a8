/*
 * Checks the family application and notice dialogs, opened either through home-screen entries or
 * by showing ApplyJoinFamilyDialog directly, against the server that HomeScreen.start runs. An
 * application is checked on the client, then sent. Only an accepted one closes the dialog and
 * appears in the server's list of applications. A refusal, local or from the server, only shows a
 * toast.
 */
package com.evdarex.sliao.ui.message.family.widget;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.stub.server.MessagePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyDialogsTest {
    private HomeScreen home;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        // The host activity is set up after start, so the signed-in user and the fetched configs
        // already exist when it loads.
        host = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * Idling lets the fragment transaction run and create the dialog; requireDialog throws an
     * IllegalStateException if there is none.
     */
    private Dialog show(DialogFragment fragment) {
        fragment.show(host.getSupportFragmentManager(), "family");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireDialog();
    }

    /**
     * apply does not idle the looper; each caller waits or idles before checking the outcome.
     */
    private static void apply(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_input_context)).setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void anApplicationReachesTheFamilyAndTheNoticeReads() {
        Dialog dialog = HomeScreen.tap(host, "申请加入家族");
        apply(dialog, "我想加入");
        // The reply arrives on another thread, so this waits for any toast before reading it.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("申请已提交，请等待族长审核", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The application as the server stored it; this is the first and only one in this test.
        MessagePaths.FamilyApplication application = MessagePaths.familyApplications(home.server).get(0);
        assertEquals(home.user.userId, application.userId);
        // 30001 is the family this entry applies to.
        assertEquals(30001, application.familyId);
        assertEquals("我想加入", application.content);

        // The notice text is checked right away, without waiting for a fetch.
        Dialog notice = HomeScreen.tap(host, "家族公告");
        assertEquals("欢迎加入家族，大家友好聊天", ((TextView) notice.findViewById(R.id.tv_context)).getText().toString());
        notice.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void aMemberOfAFamilyCannotApply() {
        // A family id in local user info makes the dialog refuse before sending anything. The
        // toast therefore appears after an idle alone, the dialog stays open and the server
        // records no application.
        SelfInfoProxy.getInstance().setFamilyId(30002L);
        Dialog dialog = show(ApplyJoinFamilyDialog.newInstance(30001));
        apply(dialog, "我想加入");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你已有家族，不能再申请加入", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(MessagePaths.familyApplications(home.server).isEmpty());
    }

    @Test
    public void aRefusedApplicationKeepsTheDialogOpen() {
        // The server has no family 39999. Its refusal is shown as a toast and leaves the dialog
        // open so the text can be sent again.
        Dialog dialog = show(ApplyJoinFamilyDialog.newInstance(39999));
        apply(dialog, "你好");
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("家族不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
