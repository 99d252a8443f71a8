/*
 * Taps four home-screen entries in turn on one activity and checks which activity class each one
 * starts. The started intent is read from Robolectric's record of started activities.
 * getNextStartedActivity takes the intent off that queue, so each check sees only the intent from
 * its own tap.
 */
package com.evdarex.sliao.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.BindCodeActivity;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each screen entry of the home screen opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenEntriesTest {

    private static String opened(MainActivity activity, String entry) {
        HomeScreen.tap(activity, entry);
        // If the entry starts no activity, this is null and getComponent throws a
        // NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        HomeScreen home = HomeScreen.start();
        MainActivity activity = home.open();
        assertEquals(BindPhoneActivity.class.getName(), opened(activity, "绑定手机号"));
        assertEquals(AuthenticationActivity.class.getName(), opened(activity, "实名认证"));
        assertEquals(MyRealAuthenticationActivity.class.getName(), opened(activity, "真人认证"));
        assertEquals(BindCodeActivity.class.getName(), opened(activity, "绑定邀请人"));
        home.stop();
    }
}
