/*
 * Checks, under Robolectric, that string ids from the common and datacenter R classes resolve to
 * the expected texts, and that a third package's app_name id gives the same text as this app's
 * own.
 */
package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void pinnedIdsOfTheHandWrittenRClassesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("操作失败", context.getString(com.evdarex.common.R.string.common_failed));
        assertEquals("余额不足", context.getString(com.evdarex.datacenter.R.string.datacenter_http_code_not_enough_money));
        assertEquals(context.getString(R.string.app_name), context.getString(com.example.vivo.R.string.app_name));
    }
}
