/*
 * Opens each common dialog from MainActivity through the HomeScreen helpers. tap opens a dialog by
 * its entry's label, click presses one of its views, and shownDialog gives the dialog now showing,
 * or null. A choice is reported by a toast, and reopening a dialog shows that the last choice is
 * kept. The last two tests show dialogs on plain hosts to check youth mode's close callback and a
 * title-only white dialog.
 */
package com.evdarex.sliao.ui.main;

import static com.evdarex.sliao.ui.main.HomeScreen.click;
import static com.evdarex.sliao.ui.main.HomeScreen.shownDialog;
import static com.evdarex.sliao.ui.main.HomeScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.YouthModeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The common dialogs, opened from the home screen, which hosts their listeners; then their
 * rules over a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {
    /**
     * A new home screen and environment per test, stopped in tearDown.
     */
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void confirmDialogReportsEachButton() {
        MainActivity activity = home.open();
        Dialog dialog = tap(activity, "确认对话框");
        assertEquals("确定要执行此操作吗？", ((TextView) dialog.findViewById(R.id.tv_context)).getText().toString());

        click(dialog, R.id.btn_confirm);
        // Either button closes the dialog, which shownDialog returning null shows.
        assertNull(shownDialog(activity));
        assertEquals("已确定", ShadowToast.getTextOfLatestToast());

        click(tap(activity, "确认对话框"), R.id.btn_cancel);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleChoiceReportsThePickAndShowsItNextTime() {
        MainActivity activity = home.open();
        Dialog dialog = tap(activity, "筛选性别");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_all).getVisibility());
        // Before any choice, "all" is the selected option.
        assertTrue(dialog.findViewById(R.id.btn_all).isSelected());

        click(dialog, R.id.btn_title2);
        assertNull(shownDialog(activity));
        assertEquals("已选择：女生", ShadowToast.getTextOfLatestToast());

        dialog = tap(activity, "筛选性别");
        Button female = dialog.findViewById(R.id.btn_title2);
        assertEquals("女生", female.getText().toString());
        assertTrue(female.isSelected());
        assertFalse(dialog.findViewById(R.id.btn_all).isSelected());
        // cancel reports nothing
        int toasts = ShadowToast.shownToastCount();
        click(dialog, R.id.tv_cancel);
        assertNull(shownDialog(activity));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void onlineStateReportsTheRowAndHighlightsTheCurrentOne() {
        MainActivity activity = home.open();
        Dialog dialog = tap(activity, "在线状态");
        // The current state's row carries the select background, matched by the resource id the
        // drawable was made from.
        assertEquals(R.drawable.app_solid_wurao_select_bg_corners_20dp,
                shadowOf(dialog.findViewById(R.id.ll_online).getBackground()).getCreatedFromResId());

        click(dialog, R.id.ll_wurao);
        assertNull(shownDialog(activity));
        assertEquals("已设为勿扰", ShadowToast.getTextOfLatestToast());

        dialog = tap(activity, "在线状态");
        assertEquals(R.drawable.app_solid_wurao_select_bg_corners_20dp,
                shadowOf(dialog.findViewById(R.id.ll_wurao).getBackground()).getCreatedFromResId());
        // The previous row loses its background entirely, so only one row is highlighted.
        assertNull(dialog.findViewById(R.id.ll_online).getBackground());
        click(dialog, R.id.tv_cancel);
        assertNull(shownDialog(activity));
    }

    @Test
    public void youthModeIsTurnedOnOrLeft() {
        MainActivity activity = home.open();
        // tv_set_mode turns youth mode on.
        click(tap(activity, "青少年模式"), R.id.tv_set_mode);
        assertNull(shownDialog(activity));
        assertEquals("青少年模式已开启", ShadowToast.getTextOfLatestToast());

        Dialog dialog = tap(activity, "青少年模式");
        // With youth mode on, the dialog offers "我知道了".
        assertEquals("我知道了", ((TextView) dialog.findViewById(R.id.tv_i_know)).getText().toString());
        click(dialog, R.id.tv_i_know);
        assertNull(shownDialog(activity));
    }

    /** Back closes the youth-mode dialog as "I know" does, and its host is told. */
    @Test
    public void youthModeLeftWithBackTellsTheHost() {
        YouthModeHost host = Robolectric.setupActivity(YouthModeHost.class);
        YouthModeDialog youthMode = YouthModeDialog.newInstance();
        // showNow adds the fragment at once, so requireDialog works on the next line.
        youthMode.showNow(host.getSupportFragmentManager(), "youth");
        // cancel() is what back does to a dialog; the idle runs the cancel callbacks, which reach
        // the host.
        youthMode.requireDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.closed);
    }

    /** A title given without a body shows; the body keeps the layout's text. */
    @Test
    public void aWhiteDialogShowsATitleGivenAlone() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // Only the title is given; every other text argument is null.
        CommonWhiteDialogFragment white = CommonWhiteDialogFragment.newInstance(false, "温馨提示", null, null, null, null);
        white.showNow(host.getSupportFragmentManager(), "white");
        assertEquals("温馨提示", ((TextView) white.requireDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Counts youthModeDialogClose calls, so the test can check that back closes the dialog exactly
     * once; the open callback does nothing.
     */
    public static class YouthModeHost extends AppCompatActivity implements YouthModeDialog.YouthModeDialogListener {
        int closed;

        @Override
        public void youthModeDialogOpen() {
        }

        @Override
        public void youthModeDialogClose() {
            closed++;
        }
    }
}
