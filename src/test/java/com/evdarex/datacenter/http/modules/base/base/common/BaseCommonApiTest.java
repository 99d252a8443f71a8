/*
 * Runs the base common Api calls against a local ApiServer that each test starts on a free port
 * and stops in tearDown. Tests read the server's store directly for captcha answers, and read
 * SmsCodes for the last code sent to a phone, so they can check what the server did. Together they
 * cover SMS-code rate limiting with a captcha, phone validation, banners by type and a daily limit
 * on SMS notices.
 */
package com.evdarex.datacenter.http.modules.base.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.LoginParam;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.SmsCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class BaseCommonApiTest {
    private static final String PHONE = "13800000001";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * test() subscribes and awaitDone waits up to 10 seconds. The first error is then cast to
     * ApiException, so a call that succeeds fails with an index error and a different error type
     * fails the cast.
     */
    private static int failureCode(Single<?> single) {
        return ((ApiException) single.test().awaitDone(10, TimeUnit.SECONDS).errors().get(0)).getCode();
    }

    @SuppressWarnings("unchecked")
    private String captchaText(CaptchaBean captcha) {
        // Reads the answer the server stored under the captcha's id in its "captchas" map.
        return ((Map<String, String>) server.store.state.get("captchas")).get(captcha.getCaptchaId());
    }

    @Test
    public void aSecondCodeWithinAMinuteNeedsTheCaptcha() {
        Api.getVerify(PHONE, null, null).blockingGet();
        String first = SmsCodes.last(server, PHONE);
        assertNotNull(first);

        // A second request for the same phone right after the first needs a captcha.
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_NEED_CAPTCHA, failureCode(Api.getVerify(PHONE, null, null)));

        CaptchaBean captcha = Api.getCaptcha().blockingGet();
        String text = captchaText(captcha);
        // A wrong answer is rejected with the captcha-error code, but the captcha can still be
        // used afterwards.
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_CAPTCHA_ERROR, failureCode(Api.getVerify(PHONE, captcha.getCaptchaId(), "wrong")));
        // a captcha holds after a wrong try and is used up once answered right
        Api.getVerify(PHONE, captcha.getCaptchaId(), text).blockingGet();
        // The correct answer sends a fresh code, so the phone's last code is no longer the first
        // one.
        assertNotEquals(first, SmsCodes.last(server, PHONE));
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_CAPTCHA_ERROR, failureCode(Api.getVerify(PHONE, captcha.getCaptchaId(), text)));
    }

    @Test
    public void aWrongPhoneGetsNoCodeAndBannersComeByPlace() {
        // A five-digit number is rejected as a wrong phone number.
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_PHONE_NUMBER_WRONG, failureCode(Api.getVerify("12345", null, null)));
        assertEquals(server.getUrl() + "/pics/banner/share.png", Api.banners(Api.BANNER_TYPE_SHARE).blockingGet().getBanners()[0].getImage());
        assertEquals(0, Api.banners(Api.BANNER_TYPE_MSG).blockingGet().getBanners().length);
    }

    @Test
    public void smsNoticesToOthersAreLimitedPerDay() {
        // The notice calls need a logged-in user. The new user's token becomes a DataCenter
        // header, which stays on the singleton for later requests.
        DataCenter.getInstance().putHttpHeader("token", server.store.createUser().token);
        Api.getSmsNotificationConfig().blockingGet();
        // Three notices to user 20001 succeed and the fourth is refused, so the daily limit per
        // target is three.
        for (int i = 0; i < 3; i++) {
            Api.sendSmsNotificationConfig(20001L).blockingGet();
        }
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.sendSmsNotificationConfig(20001L)));

        // The remaining calls only need to complete, since blockingGet throws if one fails.
        assertFalse(Api.activate().blockingGet().isPresent());
        Api.getWxPriceConfig().blockingGet();
        Api.getTieConfig().blockingGet();
        Api.getUserCloseState(new LoginParam()).blockingGet();
        Api.reportScreenCutHandle().blockingGet();
    }
}
