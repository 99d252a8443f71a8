/*
 * Tests how HttpConverter turns response bodies into data or an ApiException, and which events it
 * posts on the way. setUp subscribes this object to VerifyRepository's EventBus, and the four
 * handlers append every event to one list in arrival order, which the tests then index. One test
 * makes a real Api.getConfig call against a local ApiServer. The others call convert directly on a
 * successful Retrofit response, passing an HttpBuilder whose url names the request path.
 */
package com.evdarex.datacenter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.http.modules.base.base.common.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.stub.server.ApiServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpConverterTest {
    /**
     * The handlers use the default posting thread mode, so events are added synchronously and are
     * present as soon as convert returns or throws.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        // The repository is a singleton, so unregistering keeps this test instance from receiving
        // events in later tests.
        VerifyRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe
    public void on(TokenInvalidEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(NotEnoughMoneyEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(ReportSecurityTokenEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(SysCozyNoticeNotifyWrapper event) {
        events.add(event);
    }

    @Test
    public void anApiCallReturnsTheServersData() throws Exception {
        // Port 0 lets the server choose a free port; getUrl returns the real address, which
        // becomes the base URL before the call.
        ApiServer server = ApiServer.start(0);
        try {
            HttpBuilder.setBaseUrl(server.getUrl());
            ConfigBean config = Api.getConfig().blockingGet();
            // The config returned by the server names the server's own URL as apiServer.
            assertEquals(server.getUrl(), config.getData().getApiServer());
            assertEquals("https://help.invalid/help", config.getData().getHelpUrl());
        } finally {
            server.stop();
        }
    }

    /**
     * Response.success makes the HTTP layer report success, so only the body's own code decides
     * whether convert throws.
     */
    private static Object convert(String body, Headers headers, HttpBuilder builder) throws ApiException {
        return new HttpConverter<>(Object.class).convert(Response.success(body, headers), builder);
    }

    /**
     * Returns the ApiException that convert throws; if convert returns normally the helper fails
     * the test with an AssertionError.
     */
    private static ApiException failure(String body, HttpBuilder builder) {
        try {
            convert(body, Headers.of(), builder);
        } catch (ApiException e) {
            return e;
        }
        throw new AssertionError("no exception");
    }

    @Test
    public void failureCodesPostTheirEvents() {
        // A body code of 700 must come back as the token-expired code, and a TokenInvalidEvent
        // must be the first event recorded.
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_TOKEN_EXPIRED, failure("{\"code\":700,\"message\":\"x\"}", HttpBuilder.newInstance().url("/api/base/config")).getCode());
        assertTrue(events.get(0) instanceof TokenInvalidEvent);

        Map<String, Object> params = new HashMap<>();
        // The request's userId parameter, 42, must be carried into the NotEnoughMoneyEvent; it is
        // boxed as a Long for the comparison.
        params.put("userId", 42L);
        ApiException notEnough = failure("{\"code\":9,\"message\":\"x\"}", HttpBuilder.newInstance().url("/api/hall/gift/shop").params(params));
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_NOT_ENOUGH_MONEY, notEnough.getCode());
        // The exception message is the client's fixed text, not the "x" sent in the body.
        assertEquals("余额不足", notEnough.getMessage());
        assertEquals(Long.valueOf(42L), ((NotEnoughMoneyEvent) events.get(1)).getUserId());
    }

    @Test
    public void aRiskCodeWithDataGoesToVerifyRepositoryWithoutAToast() {
        // Code 812 with a data object must become a SysCozyNoticeNotifyWrapper on
        // VerifyRepository's bus. The thrown exception is a NoToastException, which marks a
        // failure that needs no toast.
        ApiException e = failure("{\"code\":812,\"message\":\"x\",\"data\":{\"idName\":\"张三\",\"items\":[{\"title\":\"t\"}]}}",
                HttpBuilder.newInstance().url("/api/trans/charge/perChargeCheck"));
        assertTrue(e instanceof NoToastException);
        SysCozyNoticeNotifyWrapper wrapper = (SysCozyNoticeNotifyWrapper) events.get(0);
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_GIFT_RISK_NOTICE, wrapper.getRespCode());
        assertTrue(wrapper.isCancelBtDisable());
        // poll removes and returns the head of the wrapper's item queue, here the single item
        // titled "t".
        assertEquals("t", wrapper.getItems().poll().getTitle());
    }

    @Test
    public void aMalformedBodyIsAFormatErrorAndBizIdIsReportedFirst() {
        try {
            // "<html>" is not JSON, so conversion fails with the HTTP-exception code and a
            // format-error message. The bizId header "b-1" is still reported as the first event.
            convert("<html>", Headers.of("bizId", "b-1"), HttpBuilder.newInstance().url("/api/base/config"));
            fail();
        } catch (ApiException e) {
            assertEquals(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, e.getCode());
            assertEquals("数据格式错误", e.getMessage());
        }
        assertEquals("b-1", ((ReportSecurityTokenEvent) events.get(0)).getBizId());
    }
}
