/*
 * Drives the phone screen in the modes chosen by the type passed to createBundle. Type 0 binds a
 * number, and type 1 verifies the current number and then starts the screen again to change it.
 * enterCode() fills the number when the field is editable, requests an SMS code, waits for its
 * toast and types the code the server recorded. The captcha test lets the countdown run out and
 * checks that a second request asks for the image captcha before any new code is sent.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.mine.BindAndCertifyTestSupport.tap;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Profile;
import com.evdarex.stub.server.SmsCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * Bind a phone, verify it, change it; a repeated code request asks for the captcha first.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = BindAndCertifyTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds through create, start and resume so the views are ready to use.
     */
    private BindPhoneActivity open(Intent intent) {
        return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    private BindPhoneActivity open(int type, String phone, String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtras(BindPhoneActivity.createBundle(type, phone, token));
        return open(intent);
    }

    /** Types the phone (when editable), asks for the code and types the code it was sent. */
    private void enterCode(BindPhoneActivity activity, String phone) {
        EditText etPhone = activity.findViewById(R.id.et_phone);
        // In verify mode the number comes from the bundle and the field is disabled, so the number
        // is left as it is.
        if (etPhone.isEnabled()) {
            etPhone.setText(phone);
        }
        // Counting toasts first lets the await below tell this sending's toast from an earlier
        // identical one.
        int shown = ShadowToast.shownToastCount();
        tap(activity.findViewById(R.id.ctv_code));
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_code)).setText(SmsCodes.last(server, phone));
    }

    @Test
    public void bindThenVerifyThenChangeThePhone() {
        BindPhoneActivity bind = open(0, null, null);
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        enterCode(bind, "13800138000");
        // Once a code is sent, the button shows a 60-second countdown.
        assertEquals("(60s)", ((TextView) bind.findViewById(R.id.ctv_code)).getText().toString());
        tap(bind.findViewById(R.id.btn_confirm));
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", Profile.of(BindAndCertifyTestSupport.self(server)).phone);

        BindPhoneActivity verify = open(1, "13800138000", null);
        EditText shownPhone = verify.findViewById(R.id.et_phone);
        assertEquals("13800138000", shownPhone.getText().toString());
        // Verify mode shows the bound number read-only and labels the confirm button as a next
        // step.
        assertFalse(shownPhone.isEnabled());
        assertEquals("下一步", ((TextView) verify.findViewById(R.id.btn_confirm)).getText().toString());
        enterCode(verify, "13800138000");
        tap(verify.findViewById(R.id.btn_confirm));
        await(verify::isFinishing);
        // A successful verify finishes and starts another BindPhoneActivity, which the test opens
        // from that same intent to do the change.
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

        BindPhoneActivity change = open(next);
        assertEquals("更换手机号", ((TextView) change.findViewById(R.id.tv_title)).getText().toString());
        enterCode(change, "13900139000");
        tap(change.findViewById(R.id.btn_confirm));
        await(change::isFinishing);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900139000", Profile.of(BindAndCertifyTestSupport.self(server)).phone);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSecondCodeRequestShowsTheCaptchaFirst() {
        BindPhoneActivity activity = open(0, null, null);
        enterCode(activity, "13800138000");
        String firstCode = SmsCodes.last(server, "13800138000");
        // the countdown runs out; the server still holds the unused code
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView getCode = activity.findViewById(R.id.ctv_code);
        assertEquals("获取验证码", getCode.getText().toString());

        tap(getCode);
        // The captcha dialog fragment is added under the activity's class name with a _captcha
        // suffix.
        String tag = BindPhoneActivity.class.getName() + "_captcha";
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment captcha = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        EditText typed = captcha.getDialog().findViewById(R.id.et_code);
        // The server keeps issued captcha texts in its state map; with a single captcha issued,
        // the first value is the one shown.
        Map<String, String> captchas = (Map<String, String>) server.store.state.get("captchas");
        String text = captchas.values().iterator().next();

        // Prefixing x makes the answer wrong, so the server refuses it and the last SMS code stays
        // the first one.
        typed.setText("x" + text);
        tap(captcha.getDialog().findViewById(R.id.btn_confirm));
        await(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(firstCode, SmsCodes.last(server, "13800138000"));

        // the shown captcha still holds after a wrong try
        typed.setText(text);
        tap(captcha.getDialog().findViewById(R.id.btn_confirm));
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        // The right answer sends a new code, closes the captcha and restarts the countdown, which
        // disables the button.
        assertNotEquals(firstCode, SmsCodes.last(server, "13800138000"));
        assertFalse(getCode.isEnabled());
    }

    @Test
    public void aWrongNumberSendsNothing() {
        BindPhoneActivity activity = open(0, null, null);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1380013800");
        tap(activity.findViewById(R.id.ctv_code));
        // Ten digits are refused at once: no code is stored for the number and the button stays
        // enabled.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(SmsCodes.last(server, "1380013800"));
        assertTrue(activity.findViewById(R.id.ctv_code).isEnabled());
    }
}
