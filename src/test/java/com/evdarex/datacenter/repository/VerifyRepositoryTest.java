/*
 * Exercises VerifyRepository with no signed-in session. setUp initialises Utils, starts an
 * ApiServer on port 0, points HttpBuilder at it and subscribes to the repository's event bus;
 * tearDown removes the subscription and stops the server. One test checks that a request rejected
 * for lacking a session becomes a TokenInvalidEvent followed by a LogoutEvent. The other checks
 * which MQTT payloads reach the registered notify handlers.
 */
package com.evdarex.datacenter.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.Api;
import com.evdarex.stub.server.ApiServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VerifyRepositoryTest {
    private final List<Object> events = new ArrayList<>();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = ApiServer.start(0);
        HttpBuilder.setBaseUrl(server.getUrl());
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        VerifyRepository.getInstance().getEventBus().unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(TokenInvalidEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(LogoutEvent event) {
        events.add(event);
    }

    @Test
    public void aRequestWithoutASessionSignsTheUserOut() {
        // No sign-in happened, so the server answers code 701. Idling the main looper delivers the
        // events that this failure causes.
        Api.getUploadUrl("a.png", "image/png", null).test().awaitDone(5, TimeUnit.SECONDS)
                .assertError(e -> ((ApiException) e).getCode() == 701);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two events arrive, token invalid first and logout second.
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof TokenInvalidEvent);
        assertTrue(events.get(1) instanceof LogoutEvent);
    }

    @Test
    public void aPushedNotifyReachesTheHandlersWithItsType() {
        List<Integer> types = new ArrayList<>();
        VerifyRepository.getInstance().addNotifyHandler((type, event) -> types.add(type));

        // Only the JSON payload reaches the handler, with its type 1018. The unparsable one is
        // dropped without an exception reaching the test, so the list is just [1018].
        VerifyRepository.getInstance().onMQTTTNotify(new MQTTEvent("{\"type\":1018,\"data\":{\"coinId\":1,\"num\":5}}"));
        VerifyRepository.getInstance().onMQTTTNotify(new MQTTEvent("not json"));

        assertEquals(List.of(1018), types);
    }
}
