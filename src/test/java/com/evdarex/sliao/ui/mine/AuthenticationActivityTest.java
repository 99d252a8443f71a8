/*
 * Checks the real-name screen end to end against the server that BindAndCertifyTestSupport starts
 * and signs in. open() builds the screen, passes its consent dialog and hands the screen back.
 * addPhoto() answers the picture picker for one photo slot and waits for its upload toast. One
 * test follows the manual-review path to a submitted state, one enters through the router with
 * charge certification and ends on the face-verification error, and one shows a malformed number
 * refused locally.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.mine.BindAndCertifyTestSupport.tap;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ID authentication with name, number and photos (manual review), and the face
 * verification path, whose stand-in answers a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
    /**
     * An 18-character number the screen accepts; the malformed number in the last test differs
     * from it only in its first digit.
     */
    private static final String ID_NUMBER = "110101199003071234";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = BindAndCertifyTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AuthenticationActivity open(Intent intent) {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        // The consent dialog opens with the screen, so every test must confirm it before the form
        // can be used.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("实名认证提示", ((android.widget.TextView) consent.findViewById(R.id.tv_title)).getText().toString());
        tap(consent.findViewById(R.id.btn_confirm));
        assertFalse(consent.isShowing());
        return activity;
    }

    private void addPhoto(Activity activity, int view, String name) throws Exception {
        // The toast count taken before the tap lets the await tell this upload's toast from an
        // earlier one with the same text.
        int shown = ShadowToast.shownToastCount();
        // Resets the picker's own launch throttle, since the two photo slots are tapped in quick
        // succession.
        BindAndCertifyTestSupport.allowNextPickerLaunch();
        tap(activity.findViewById(view));
        BindAndCertifyTestSupport.pick(activity, name);
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameNumberAndPhotosGoToManualReview() throws Exception {
        AuthenticationActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        // the catalogue's certify type 0 is manual review
        await(() -> Boolean.TRUE.equals(BindAndCertifyTestSupport.field(activity, "artificial")));
        // The photo section is shown only in manual-review mode; the charge path below finds it
        // GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_ll).getVisibility());
        View next = activity.findViewById(R.id.btn_next);
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("张三");
        // The next button stays disabled until both the name and the number are filled.
        assertFalse(next.isEnabled());
        ((EditText) activity.findViewById(R.id.et_certificates_num)).setText(ID_NUMBER);
        assertTrue(next.isEnabled());
        // the review needs both photos
        tap(next);
        assertEquals("请上传身份证正反面照片", ShadowToast.getTextOfLatestToast());
        // Without both photos the submit is refused with a toast and the screen stays open.
        assertFalse(activity.isFinishing());

        addPhoto(activity, R.id.iv_add_id_img1, "front.jpg");
        addPhoto(activity, R.id.iv_add_id_img2, "back.jpg");
        // Waits until the second slot shows the image as served back, so the submit carries both
        // uploaded photos.
        await(() -> ((ImageView) activity.findViewById(R.id.iv_add_id_img2)).getDrawable() != null); // as the server serves it
        tap(next);
        await(activity::isFinishing);
        assertEquals("已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        CertifyStateBean[] state = new CertifyStateBean[1];
        // Asks the repository for the certify state and waits for it, which confirms that the
        // server recorded the application with state 0.
        SelfRepository.getInstance().certifyState().subscribe(s -> state[0] = s);
        await(() -> state[0] != null);
        assertEquals(0, state[0].getState());
    }

    @Test
    public void chargeCertificationGoesToFaceVerificationWhichFailsHere() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The router builds the screen's intent with the charge flag and type 1. The shadow hands
        // that intent back, so the test opens exactly what the router started.
        RouterImpl.getInstance().toAuthentication(host, true, 1);
        AuthenticationActivity activity = open(shadowOf(host).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.ic_ll).getVisibility());

        ((EditText) activity.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_certificates_num)).setText(ID_NUMBER);
        // In this setup face verification answers with the data-center system-error string. The
        // screen shows it and stays open, and the profile stays uncertified.
        tap(activity.findViewById(R.id.btn_next));
        String failed = activity.getString(com.evdarex.datacenter.R.string.datacenter_authentication_SYS_ERROR);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(Profile.of(BindAndCertifyTestSupport.self(server)).isCertified);
    }

    @Test
    public void aMalformedIdNumberIsRefusedBeforeAnyRequest() {
        AuthenticationActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_certificates_num)).setText("010101199003071234");
        // No await follows because the refusal toast is shown synchronously, before any request is
        // made.
        tap(activity.findViewById(R.id.btn_next));
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
