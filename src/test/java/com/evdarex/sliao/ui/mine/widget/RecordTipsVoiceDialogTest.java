/*
 * Tests the record-a-tone dialog reached from the home screen. setUp starts the home screen,
 * grants microphone and media permissions, opens MainActivity and taps the recording entry,
 * keeping both the returned Dialog and the fragment found under MainActivity.TAG_DIALOG. record()
 * simulates a held press with a long click, advances the main looper's clock and dispatches a
 * release, after which the dialog swaps its record panel for the submit panel. The tests then
 * check an upload with a name, the name requirement, and a release made while the permission
 * prompt is up.
 */
package com.evdarex.sliao.ui.mine.widget;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evdarex.datacenter.http.modules.base.user.tone.Api;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.ProfileTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordTipsVoiceDialogTest {
    private HomeScreen home;
    private MainActivity activity;
    /**
     * Kept apart from dialog because the fragment's getDialog turns null once it dismisses, which
     * the upload test waits for.
     */
    private RecordTipsVoiceDialog fragment;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        // Granted up front so recording starts without a prompt. The permission test denies the
        // microphone again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        activity = home.open();
        // tap returns the dialog that the entry showed.
        dialog = HomeScreen.tap(activity, "录制提示音");
        fragment = (RecordTipsVoiceDialog) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** Hold the record button for about three seconds, then let go. */
    private void record() {
        View button = dialog.findViewById(R.id.iv_start_record);
        button.performLongClick();
        // The long click starts recording. Idling the main looper for 3.5 s advances the clock, so
        // the tone lasts about that long, which the upload test bounds to 3..4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        long now = SystemClock.uptimeMillis();
        // A synthetic ACTION_UP at (0,0) ends the hold; down time and event time share the current
        // uptime.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs what the release posted, including the switch to the submit panel.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Record, name and upload a voice tone, from the home screen. */
    @Test
    public void aRecordedNamedToneIsUploaded() throws Exception {
        record();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_record_voice).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_submit_voice).getVisibility());

        ((EditText) dialog.findViewById(R.id.et_input_name)).setText(" 早安 ");
        dialog.findViewById(R.id.ll_record_submit).performClick();
        // A successful upload dismisses the dialog, which clears the fragment's dialog.
        await(() -> fragment.getDialog() == null);

        assertNull(fragment.getDialog());
        // Reads the tone list back from the server through the app's own Api call. The newest tone
        // is taken as the last item.
        ListBean tones = ProfileTestSupport.await(Api.list(null, 20).test());
        ListBean.ToneBean tone = tones.getTones().get(tones.getTones().size() - 1);
        assertEquals("早安", tone.getName());
        // A 3.5 s hold passes whether the duration is rounded down to 3 or up to 4.
        assertTrue("length " + tone.getDuration(), tone.getDuration() >= 3 && tone.getDuration() <= 4);
    }

    /** A press let go while the microphone is asked for records nothing once it is granted. */
    @Test
    public void aPressLetGoWhileThePermissionIsAskedRecordsNothing() {
        // The microphone is denied again, so the long press leads to a permission prompt instead
        // of recording.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        View button = dialog.findViewById(R.id.iv_start_record);
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The release comes before any grant, while the explanation dialog is still up.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

        // Accepting the explanation dialog makes the activity request the permission, which is
        // read back next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant reaches the activity after the press has ended. A recording started now would
        // run with no press held.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling 61 s lets any pending timed step run. The record panel still showing and the
        // submit panel still hidden mean nothing was recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_record_voice).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_submit_voice).getVisibility());
    }

    @Test
    public void aToneNeedsAName() {
        record();
        // Submits with the name field left empty.
        dialog.findViewById(R.id.ll_record_submit).performClick();
        assertEquals("请给提示音起个名字", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refused submit.
        assertNotNull(fragment.getDialog());
    }
}
