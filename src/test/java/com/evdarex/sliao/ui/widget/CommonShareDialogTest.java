/*
 * Shows CommonShareDialog on a minimal Host activity that implements its listener, so the report,
 * exit and close callbacks are checked through the fields the host records. ShareTestSupport.start
 * sets up what sharing needs, and its static enableThirdShare turns third-party sharing off for
 * one test. Dialogs are shown with showNow so their Dialog exists on return, and clicks that close
 * them are awaited. The last test covers MyInputDialog on the same host.
 */
package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.mine.ShareTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room share dialog (share rows, room actions, speaker switch) and the text input dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonShareDialogTest {
    /** A room screen: hears the dialog's report, exit and close. */
    public static class Host extends AppCompatActivity implements CommonShareDialog.CommonShareDialogListener {
        /**
         * Holds which callback fired last; report also reads the owner id back from the dialog.
         */
        String heard;
        long ownerId;

        @Override
        public void commonShareDialogReport(CommonShareDialog dialog) {
            heard = "report";
            ownerId = dialog.getOwnerId();
        }

        @Override
        public void commonShareDialogPartyExit(CommonShareDialog dialog) {
            heard = "exit";
        }

        @Override
        public void commonShareDialogPartyClose(CommonShareDialog dialog) {
            heard = "close";
        }
    }

    private ShareTestSupport env;
    private Host host;

    @Before
    public void setUp() throws Exception {
        env = ShareTestSupport.start();
        host = Robolectric.setupActivity(Host.class);
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /**
     * showNow commits the fragment at once, so getDialog() is ready for the caller.
     */
    private Dialog show(CommonShareDialog dialog) {
        dialog.showNow(host.getSupportFragmentManager(), "share");
        return dialog.getDialog();
    }

    @Test
    public void roomManagerSwitchesToSpeakerThenReportsTheOwner() throws Exception {
        // Read afterwards to confirm the switch really turned the speakerphone on.
        AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        // With the last argument false the label starts on the speaker option; the second test
        // passes true and finds the other label.
        CommonShareDialog dialog = CommonShareDialog.newInstance(true, CommonShareDialog.SHARE_DIALOG_STATE_MANAGER,
                new ShareRoomBean(), 42L, false);
        Dialog shown = show(dialog);
        // the room owner manages: no "exit", but "close"
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_room_operation).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_exit_party).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_close_party).getVisibility());
        TextView change = shown.findViewById(R.id.tv_change_receiver);
        assertEquals("切换扬声器", change.getText().toString());

        change.performClick();
        // The label flips once the switch completes, and the dialog stays open.
        await(() -> "切换听筒".contentEquals(change.getText()));
        assertEquals("切换听筒", change.getText().toString());
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(shown.isShowing());

        // Report closes the dialog and passes it to the host, which reads owner 42 back.
        shown.findViewById(R.id.tv_report).performClick();
        await(() -> !shown.isShowing());
        assertEquals("report", host.heard);
        assertEquals(42L, host.ownerId);
    }

    @Test
    public void aMemberWithoutThirdPartySharingMayExitButNotClose() throws Exception {
        // Turning third-party sharing off hides the whole share row.
        ShareTestSupport.enableThirdShare = false;
        Dialog shown = show(CommonShareDialog.newInstance(false, CommonShareDialog.SHARE_DIALOG_STATE_NORMAL,
                new ShareRoomBean(), 42L, true));
        assertEquals(View.GONE, shown.findViewById(R.id.ll_share).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.tv_close_party).getVisibility());
        assertEquals("切换听筒", ((TextView) shown.findViewById(R.id.tv_change_receiver)).getText().toString());
        // A member gets no close option but may exit, and exiting closes the dialog and reaches
        // the host.
        shown.findViewById(R.id.tv_exit_party).performClick();
        await(() -> !shown.isShowing());
        assertEquals("exit", host.heard);
    }

    @Test
    public void sharingAPartyToQQSaysQQIsNotInstalled() throws Exception {
        // State NO hides the room operations row; the QZone entry needs QQ, which the test device
        // lacks, so it toasts and closes.
        Dialog shown = show(CommonShareDialog.newInstance(false, CommonShareDialog.SHARE_DIALOG_STATE_NO,
                new SharePartyBean(), 0L, false));
        assertEquals(View.GONE, shown.findViewById(R.id.ll_room_operation).getVisibility());
        shown.findViewById(R.id.tv_qzone).performClick();
        assertTrue(ShareTestSupport.toastShown("未安装QQ"));
        assertFalse(shown.isShowing());
    }

    @Test
    public void inputDialogHandsTheTrimmedTextToItsListener() throws Exception {
        // A one-element array, so the anonymous listener can store the confirmed text.
        String[] confirmed = new String[1];
        MyInputDialog input = new MyInputDialog();
        input.setTitle("修改房间名");
        input.setListener(new MyInputDialog.MyInputListener() {
            @Override
            public void onCancel(MyInputDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(MyInputDialog dialog) {
                confirmed[0] = dialog.getInputContent();
                dialog.dismiss();
            }
        });
        input.showNow(host.getSupportFragmentManager(), "input");
        Dialog shown = input.getDialog();
        assertEquals("修改房间名", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) shown.findViewById(R.id.et_code)).setText("  周末派对  ");
        shown.findViewById(R.id.btn_confirm).performClick();
        await(() -> !shown.isShowing());
        assertEquals("周末派对", confirmed[0]);
    }
}
