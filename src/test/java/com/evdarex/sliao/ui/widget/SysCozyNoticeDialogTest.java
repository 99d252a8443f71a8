/*
 * Drives the app's home screen against its ApiServer through HomeScreen and checks the risk-notice
 * dialogs it shows. One notice comes from the charge check; others are Gson-built wrappers posted
 * straight on the VerifyRepository event bus, each with setRespCode(812) as in the charge-check
 * path. setUp starts a fresh HomeScreen and opens MainActivity, and tearDown stops it. Timed steps
 * such as the confirm countdown or the step between queued notices run only when a test advances
 * the main looper with idle or idleFor.
 */
package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.datacenter.constants.IntentKeys;
import com.evdarex.datacenter.event.AuthenResultEvent;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.stub.server.ApiServer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A risk notice the server answers is shown over the top activity, one notice of its queue
 * at a time, and its confirm leads to what the notice asks.
 */
@RunWith(RobolectricTestRunner.class)
public class SysCozyNoticeDialogTest {
    private HomeScreen home;
    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // start brings up HomeScreen with its ApiServer, and open gives the MainActivity whose
        // started intents the first test reads.
        home = HomeScreen.start();
        server = home.server;
        activity = home.open();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * A missing id or a view that is not a TextView fails the test with an exception rather than
     * an assertion.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void chargeCheckOfAnUncertifiedUserLeadsToIdAuthentication() throws Exception {
        // The check's answer makes the app show the notice asynchronously, so await polls until a
        // SysCozyNoticeDialog is the latest dialog and is showing.
        SelfRepository.getInstance().isNeedCertify();
        await(() -> ShadowDialog.getLatestDialog() instanceof SysCozyNoticeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("充值提示", text(dialog, R.id.tv_title));
        Button confirm = dialog.findViewById(R.id.btn_confirm);
        // The confirm starts disabled, with the remaining seconds in its label.
        assertFalse(confirm.isEnabled());
        assertEquals("确定(2s)", confirm.getText().toString());

        // Advancing 3 s, past the 2 s countdown, ends it: the label drops the count and the button
        // turns on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(confirm.isEnabled());
        assertEquals("确定", confirm.getText().toString());
        // before charging the notice can't be put aside
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isShowing());

        confirm.performClick();
        // The default 0 given to getIntExtra makes a missing cause extra fail the check against 1.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(IntentKeys.CHECK_REAL_NAME_CAUSE, 0));

        // the authentication screen reports success: the notice is done
        VerifyRepository.getInstance().getEventBus().post(new AuthenResultEvent(1));
        // Runs any main-looper work the event queued before the dialog and toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("验证成功，限制已解除", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds one item per title, each with popupDuration 1, putting a comma before every item but
     * the first; notice("a", "b") parses
     * {"items":[{"title":"a","popupDuration":1},{"title":"b","popupDuration":1}]}. Titles go in
     * unescaped, so they must hold no quote or backslash.
     */
    private static SysCozyNoticeNotifyWrapper notice(String... titles) {
        StringBuilder items = new StringBuilder();
        for (String title : titles) {
            items.append(items.length() > 0 ? "," : "").append("{\"title\":\"").append(title).append("\",\"popupDuration\":1}");
        }
        SysCozyNoticeNotifyWrapper wrapper = new Gson().fromJson("{\"items\":[" + items + "]}", SysCozyNoticeNotifyWrapper.class);
        wrapper.setRespCode(812);
        return wrapper;
    }

    /**
     * A notice that comes while another shows is not shown: it stays off the bus, and a
     * verification result meant for the shown one doesn't reach it.
     */
    @Test
    public void aNoticeRefusedWhileAnotherShowsStaysOutOfTheWay() {
        EventBus bus = VerifyRepository.getInstance().getEventBus();
        bus.post(notice("送礼提醒"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // This notice arrives while the first one shows, so the latest dialog must still be the
        // first.
        bus.post(notice("风险提示"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
        shown.findViewById(R.id.btn_cancel).performClick();
        assertFalse(shown.isShowing());
        // After cancel nothing on the bus listens for AuthenResultEvent, so neither the cancelled
        // notice nor the refused one stayed registered.
        assertFalse(bus.hasSubscriberForEvent(AuthenResultEvent.class));

        bus.post(notice("送礼提醒"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog next = ShadowDialog.getLatestDialog();
        // A two-item notice is refused while next shows; the result event below must then close
        // next, and no subscriber may throw.
        bus.post(notice("风险提示", "账号提醒"));
        shadowOf(Looper.getMainLooper()).idle();
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws, if the bus is built
        // to do so; an empty list means every handler of the result returned normally.
        Faults faults = new Faults();
        bus.register(faults);
        bus.post(new AuthenResultEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Unregisters before the assertions, so Faults does not stay on the repository's bus even
        // when a check fails.
        bus.unregister(faults);
        assertFalse(next.isShowing());
        assertTrue(faults.events.isEmpty());
    }

    public static class Faults {
        final List<SubscriberExceptionEvent> events = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            events.add(event);
        }
    }

    @Test
    public void queuedNoticesShowInTurnAndTheLastReportsTheAction() throws Exception {
        SysCozyNoticeNotifyWrapper wrapper = new Gson().fromJson("{\"items\":["
                + "{\"title\":\"送礼提醒\",\"content\":[\"请理性消费\",\"谨防诈骗\"],\"popupDuration\":1},"
                + "{\"title\":\"风险提示\",\"content\":[\"账号存在风险\"],\"popupDuration\":1}]}", SysCozyNoticeNotifyWrapper.class);
        wrapper.setRespCode(812);
        VerifyRepository.getInstance().getEventBus().post(wrapper);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("送礼提醒", text(first, R.id.tv_title));
        // The two content strings are joined as first + ",\n" + second.
        assertEquals("请理性消费,\n谨防诈骗", text(first, R.id.tv_content));
        // While another item follows, the confirm reads 下一步; the last item's confirm reads 确定.
        assertEquals("下一步", text(first, R.id.btn_confirm));

        first.findViewById(R.id.btn_confirm).performClick();
        // Advances 200 ms of looper time, so any delayed step between closing the first notice and
        // showing the second one runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("风险提示", text(second, R.id.tv_title));
        assertEquals("确定", text(second, R.id.btn_confirm));

        // no name and ID number with it: the action is reported to the server
        second.findViewById(R.id.btn_confirm).performClick();
        await(() -> !second.isShowing());
        assertEquals("验证成功，限制已解除", ShadowToast.getTextOfLatestToast());
        // The server's store counts the reported action on the first stored user:
        // account.riskActions is 1.
        assertEquals(1, server.store.users().iterator().next().state.get("account.riskActions"));
    }
}
