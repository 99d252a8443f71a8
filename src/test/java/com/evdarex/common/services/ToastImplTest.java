/*
 * Checks which errors ToastImpl turns into a toast and with what text, counting toasts through
 * Robolectric's ShadowToast. Muted response codes, NoToastException and database errors while
 * signed out show nothing. Other errors show their message or a generic failure text, and database
 * errors show once a token is set.
 */
package com.evdarex.common.services;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.proxy.SelfInfoProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastImplTest {

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // Puts LoggerImpl behind ILogger in CentralHub before each test.
        CentralHub.registerService(ILogger.class, LoggerImpl.getInstance());
    }

    @Test
    public void mutedErrorsShowNothing() {
        for (int code : new int[]{HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED,
                HttpResponseBaseBean.RESPONSE_CODE_NEED_REAL_PERSON_VERIFY, HttpResponseBaseBean.RESPONSE_CODE_NEED_CZ_CERTIFY,
                HttpResponseBaseBean.RESPONSE_CODE_IM_GREET_LIMITED, HttpResponseBaseBean.RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED,
                HttpResponseBaseBean.RESPONSE_CODE_TOKEN_EXPIRED, HttpResponseBaseBean.RESPONSE_CODE_TOKEN_NOT_EXIST,
                HttpResponseBaseBean.RESPONSE_CODE_NOT_ENOUGH_MONEY, HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY,
                HttpResponseBaseBean.RESPONSE_CODE_NEED_UPGRADE}) {
            // The message "x" must never appear; a single toast from any of these codes would
            // break the zero count below.
            ToastImpl.getInstance().toastThrowable(new ApiException(code, "x"));
        }
        ToastImpl.getInstance().toastThrowable(new NoToastException());
        // signed out: a database error is not shown
        ToastImpl.getInstance().toastThrowable(new DatabaseException("no table"));
        // The count covers every toast shown in this test, so this one assertion checks all twelve
        // calls.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void otherErrorsShowTheirMessageOrTheGenericFailure() {
        // Code 5 is not among the muted codes, so its own message is shown.
        ToastImpl.getInstance().toastThrowable(new ApiException(5, "余额不足"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // An exception with no message gets the generic failure text.
        ToastImpl.getInstance().toastThrowable(new RuntimeException());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // Two toasts, one per call, with none merged or dropped.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void databaseErrorShowsOnceSignedIn() {
        SelfInfoProxy.getInstance().setToken("t");
        try {
            ToastImpl.getInstance().toastThrowable(new DatabaseException("数据库操作失败"));
            assertEquals("数据库操作失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared in finally so the shared SelfInfoProxy is signed out again for other tests,
            // even when the assertion fails.
            SelfInfoProxy.getInstance().setToken(null);
        }
    }
}
