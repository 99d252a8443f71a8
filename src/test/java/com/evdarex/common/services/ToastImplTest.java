package com.evdarex.common.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.proxy.SelfInfoProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Which errors ToastImpl shows (and logs) and which it keeps quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastImplTest {
    private final List<String> logged = new ArrayList<>();

    @Before
    public void setUp() {
        CentralHub.registerService(ILogger.class, new ILogger() {
            @Override
            public void v(String tag, String msg) {
            }

            @Override
            public void e(String tag, String msg) {
                logged.add(msg);
            }

            @Override
            public void e(String tag, String msg, Throwable t) {
                logged.add(msg);
            }
        });
    }

    private static int toastsAfter(Throwable t) {
        int before = ShadowToast.shownToastCount();
        ToastImpl.getInstance().toastThrowable(t);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount() - before;
    }

    @Test
    public void mutedErrorsShowAndLogNothing() {
        SelfInfoProxy.getInstance().clear();
        for (int code : new int[]{-102, 13, 810, 19, 20, 700, 701, 9, 10, 11}) {
            assertEquals("code " + code, 0, toastsAfter(new ApiException(code, "muted")));
        }
        assertEquals(0, toastsAfter(new NoToastException()));
        assertEquals(0, toastsAfter(new DatabaseException("no table while logged out")));
        assertEquals(List.of(), logged);
    }

    @Test
    public void otherErrorsAreShownAndLogged() {
        assertEquals(1, toastsAfter(new ApiException(1, "余额不足以完成操作")));
        assertEquals("余额不足以完成操作", ShadowToast.getTextOfLatestToast());
        // an error without a message shows the generic failure text; the log keeps the raw message
        assertEquals(1, toastsAfter(new RuntimeException()));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, toastsAfter(new ApiException(812, "")));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertEquals(3, logged.size());
    }

    @Test
    public void aDatabaseErrorIsShownWhileSignedIn() {
        SelfInfoProxy.getInstance().setToken("t");
        try {
            assertEquals(1, toastsAfter(new DatabaseException("写入失败")));
            assertEquals("写入失败", ShadowToast.getTextOfLatestToast());
        } finally {
            SelfInfoProxy.getInstance().clear();
        }
    }
}
