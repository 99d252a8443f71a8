/*
 * Tests the intimacy level-up dialog over MainActivity with the home screen's server running,
 * creating the activity only once the intimacy level config can be read locally. The dialog's
 * nickname text comes from the local user store: store writes a user through UserInfoProxy and
 * runs the looper, and the second test shows a dialog already on screen picking up a name stored
 * later. Timed behaviour is checked by advancing the main looper's clock.
 */
package com.evdarex.sliao.ui.user.widget;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IntimacyLevelUpDialogTest {
    private ApiServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HomeScreen.start().server;
        await(() -> MoLiaoRepository.getInstance().getIntimacyLevelConfigFromLocal() != null);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheLevelReachedThenFliesAwayAfterTheEffect() {
        // Stored first, so the name is known when the dialog shows.
        store(7001, "小红");
        // 600 is past level 3 (from 500) and short of level 4 (from 2000)
        IntimacyLevelUpDialog dialog = new IntimacyLevelUpDialog(activity, new TUserIntimacyInfo(7001, 600));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(dialog, R.id.tv_level));
        assertEquals("你与小红的亲密度升到了3级", text(dialog, R.id.tv_info));

        assertTrue(dialog.isShowing());

        // the effect plays one loop, then the content shrinks away and the dialog closes
        FrameLayout content = dialog.findViewById(R.id.fl_content);
        // Two seconds of looper time cover both the loop and the shrink: the scale ends at 0 and
        // the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, content.getScaleX(), 0f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLaterKnownUserGetsAShortenedNameAndALowIntimacyLevelZero() {
        // User 7002 is not stored yet and an intimacy of 5 maps to level 0, so the info text
        // starts empty.
        IntimacyLevelUpDialog dialog = new IntimacyLevelUpDialog(activity, new TUserIntimacyInfo(7002, 5));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(dialog, R.id.tv_level));
        assertEquals("", text(dialog, R.id.tv_info));

        // Storing the user later fills in the text of the dialog already shown; the nine-character
        // name is cut to its first seven plus an ellipsis.
        store(7002, "一二三四五六七八九");
        assertEquals("你与一二三四五六七...的亲密度升到了0级", text(dialog, R.id.tv_info));
    }

    private static void store(long userId, String nickname) {
        TUser user = new TUser();
        user.setUserId(userId);
        user.setNickName(nickname);
        UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user)).blockingGet();
        // Runs pending main-looper work so the stored user reaches the views that read it before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(IntimacyLevelUpDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
