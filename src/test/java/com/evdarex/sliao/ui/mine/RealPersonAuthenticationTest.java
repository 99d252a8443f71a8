/*
 * Walks the real-person certification entry and the photo application it can open, with a local
 * server started by BindAndCertifyTestSupport. The artificial flag of certify type 1 in the server
 * catalogue decides whether a confirmed tap leads to the photo application or to face
 * verification. Tests flip that flag before opening the entry or before tapping. Activities are
 * set up directly and started intents are captured from the shadow and replayed by hand. Dialogs
 * are found through ShadowDialog and the fragment manager. Each step waits on the main looper,
 * since requests answer on other threads.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.mine.BindAndCertifyTestSupport.tap;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The real-person entry, then the photo-based application when the server reviews by hand;
 * face verification otherwise, whose stand-in answers a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class RealPersonAuthenticationTest {
    /**
     * Started in setUp and stopped in tearDown. Tests change its catalogue and profiles to steer
     * the flow.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = BindAndCertifyTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the entry once the certify type is in, taps the button and confirms. */
    private MyRealAuthenticationActivity startCertifying(boolean artificial) {
        MyRealAuthenticationActivity entry = Robolectric.setupActivity(MyRealAuthenticationActivity.class);
        // Waits until the private artificial field, read by reflection, holds the wanted value.
        // Comparing from Boolean.valueOf keeps the check false, instead of throwing, while the
        // field is still null.
        await(() -> Boolean.valueOf(artificial).equals(BindAndCertifyTestSupport.field(entry, "artificial")));
        confirm(entry);
        return entry;
    }

    private static void confirm(MyRealAuthenticationActivity entry) {
        tap(entry.findViewById(R.id.btn_to_real_authentication));
        // The confirmation is a DialogFragment tagged with the entry's class name plus _confirm.
        // If the tap above did not show it, findFragmentByTag returns null and the next call
        // throws.
        DialogFragment confirm = (DialogFragment) entry.getSupportFragmentManager()
                .findFragmentByTag(MyRealAuthenticationActivity.class.getName() + "_confirm");
        tap(confirm.getDialog().findViewById(R.id.btn_confirm));
    }

    @Test
    public void manualReviewTakesAPhotoApplication() throws Exception {
        MyRealAuthenticationActivity entry = startCertifying(true);
        // The entry starts the application for a result. The intent is captured so it can be built
        // into a real activity and its result fed back later.
        await(() -> shadowOf(entry).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toApplication = shadowOf(entry).getNextStartedActivityForResult();
        assertTrue(entry.findViewById(R.id.btn_to_real_authentication).isEnabled());

        MyRealRGAuthenticationActivity application = Robolectric
                .buildActivity(MyRealRGAuthenticationActivity.class, toApplication.intent).setup().get();
        await(() -> Boolean.TRUE.equals(BindAndCertifyTestSupport.field(application, "artificial")));
        // Tapping submit before any picture is chosen only shows a toast.
        tap(application.findViewById(R.id.btn_to_real_authentication));
        assertEquals("请先点击示例图片选取图片认证", ShadowToast.getTextOfLatestToast());

        // Tapping the sample picture opens a chooser dialog. The picker is allowed to launch again
        // before the photo option is tapped, and the support helper hands the chosen file to the
        // activity.
        tap(application.findViewById(R.id.iv_real_authentication_top));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        BindAndCertifyTestSupport.allowNextPickerLaunch();
        tap(chooser.findViewById(com.tencent.qcloud.tim.uikit.R.id.choose_photo));
        BindAndCertifyTestSupport.pick(application, "me.jpg");
        // On success the application finishes with RESULT_OK. The server profile then holds state
        // 0 and a picture path ending in the chosen file's name.
        await(application::isFinishing);
        assertEquals("已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(application).getResultCode());
        Profile profile = Profile.of(BindAndCertifyTestSupport.self(server));
        assertEquals(0, profile.realPersonState);
        assertTrue(profile.realPersonPic.endsWith("me.jpg"));

        // back on the entry, the state under review is told and the entry closes
        shadowOf(entry).receiveResult(toApplication.intent, Activity.RESULT_OK, null);
        // Waiting for a tv_content view makes sure the latest dialog is this notice rather than
        // the earlier chooser.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("您的认证正在审核中!请留意助手消息!",
                ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the notice finishes the entry.
        tap(notice.findViewById(R.id.btn_confirm));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutManualReviewFaceVerificationFailsHereAndTheEntryStays() {
        // With manual review off before opening, the confirmed tap goes to face verification,
        // which answers with the datacenter SYS_ERROR message.
        server.catalogue.getAsJsonObject("certifyTypes").getAsJsonObject("1").addProperty("artificial", false);
        MyRealAuthenticationActivity entry = startCertifying(false);
        String failed = entry.getString(com.evdarex.datacenter.R.string.datacenter_authentication_SYS_ERROR);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button is enabled for another try, the entry stays open and the
        // profile is not marked as a real person.
        assertTrue(entry.findViewById(R.id.btn_to_real_authentication).isEnabled());
        assertFalse(entry.isFinishing());
        assertFalse(Profile.of(BindAndCertifyTestSupport.self(server)).isRealPerson);
    }

    /** The review type fetched at the tap decides, not the one fetched when the entry opened. */
    @Test
    public void theReviewTypeAtTheTapDecides() {
        MyRealAuthenticationActivity entry = Robolectric.setupActivity(MyRealAuthenticationActivity.class);
        // The entry loads with manual review on, and the flag is turned off on the server only
        // afterwards. The failure toast and the lack of a started activity show that the tap
        // fetches the type again.
        await(() -> Boolean.TRUE.equals(BindAndCertifyTestSupport.field(entry, "artificial")));
        server.catalogue.getAsJsonObject("certifyTypes").getAsJsonObject("1").addProperty("artificial", false);
        confirm(entry);
        String failed = entry.getString(com.evdarex.datacenter.R.string.datacenter_authentication_SYS_ERROR);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(entry).peekNextStartedActivityForResult());
    }

    @Test
    public void aRefusedPermissionLeavesTheButtonForAnotherTry() {
        server.catalogue.getAsJsonObject("certifyTypes").getAsJsonObject("1").addProperty("artificial", false);
        // READ_PHONE_STATE is denied so that face verification asks for it. The test waits for the
        // recorded request and answers it as denied by hand.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MyRealAuthenticationActivity entry = startCertifying(false);
        await(() -> shadowOf(entry).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(entry).getLastRequestedPermission();
        entry.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work that the denial posted to the main looper before the toast and button are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请赋予权限才可继续操作哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.findViewById(R.id.btn_to_real_authentication).isEnabled());
    }

    @Test
    public void aPassedUserIsToldSoAndTheEntryCloses() {
        // Marked as passed on the server before opening, so the entry shows the passed notice as
        // soon as it loads.
        Profile.of(BindAndCertifyTestSupport.self(server)).isRealPerson = true;
        MyRealAuthenticationActivity entry = Robolectric.setupActivity(MyRealAuthenticationActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("您的认证已通过!", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        // Cancelling closes the entry just as confirming does. The idle lets the posted cancel
        // handling run first.
        notice.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
    }
}
