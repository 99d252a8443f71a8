/*
 * Tests the certify Api against the server HomeScreen.start sets up, and listens on
 * VerifyRepository's EventBus for notices. Notices go into a bounded blocking queue, and tests
 * wait for them with a timed poll. The tests cover ID photos that wait for review, face
 * verification that works only with an issued id, and the notice sent when a user who has not
 * certified tries to charge.
 */
package com.evdarex.datacenter.http.modules.base.user.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class CertifyApiTest {
    private static final String NAME = "张三";
    private static final String NUMBER = "11010119900307888X";
    /**
     * The queue holds at most 4 notices; add throws IllegalStateException once it is full.
     */
    private final BlockingQueue<SysCozyNoticeNotifyWrapper> notices = new ArrayBlockingQueue<>(4);
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeScreen.start().server;
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        VerifyRepository.getInstance().getEventBus().unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(SysCozyNoticeNotifyWrapper notice) {
        notices.add(notice);
    }

    private static int failureCode(Single<?> single) {
        return ((ApiException) single.test().awaitDone(10, TimeUnit.SECONDS).errors().get(0)).getCode();
    }

    @Test
    public void photosWaitForReviewAndOnlyAnIssuedFaceIdCertifies() {
        assertTrue(Api.certifyType(Api.CERTIFY_TYPE_ID_CARD).blockingGet().getArtificial());
        assertEquals(-1, Api.certifyState().blockingGet().getState());
        // Before any upload the state is -1, and the number "123" is rejected as an invalid name
        // or ID.
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_NAME_OR_ID_INVALID, failureCode(Api.id(null, NAME, "123", "a.jpg", "b.jpg")));

        // Uploading photos without meta returns a certify id and sets the state to 0, waiting for
        // review.
        assertTrue(!Api.id(null, NAME, NUMBER, "a.jpg", "b.jpg").blockingGet().getCertifyId().isEmpty());
        assertEquals(0, Api.certifyState().blockingGet().getState());

        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.verify("not-issued", false)));
        // Passing meta and no photos issues a face certify id. Only that id verifies, and
        // afterwards the state is 1.
        String faceId = Api.id("meta", NAME, NUMBER, null, null).blockingGet().getCertifyId();
        assertTrue(Api.verify(faceId, false).blockingGet().isPresent());
        assertEquals(1, Api.certifyState().blockingGet().getState());
        // an id is good once
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_FAIL, failureCode(Api.verify(faceId, false)));
    }

    @Test
    public void chargingBeforeCertifyingPostsTheNoticeToCertify() throws Exception {
        // The result is not returned; it arrives as a notice. poll returns null after 10 seconds,
        // which would make the next line fail with a NullPointerException.
        Api.isNeedCertify();
        SysCozyNoticeNotifyWrapper notice = notices.poll(10, TimeUnit.SECONDS);
        assertEquals(HttpResponseBaseBean.RESPONSE_CODE_NEED_CZ_CERTIFY, notice.getRespCode());
        assertTrue(notice.isCancelBtDisable());
        assertEquals("充值提示", notice.getItems().peek().getTitle());

        String faceId = Api.id("meta", NAME, NUMBER, null, null).blockingGet().getCertifyId();
        // Once face verification has passed, asking again posts no notice within two seconds.
        Api.verify(faceId, true).blockingGet();
        Api.isNeedCertify();
        assertEquals(null, notices.poll(2, TimeUnit.SECONDS));
    }
}
