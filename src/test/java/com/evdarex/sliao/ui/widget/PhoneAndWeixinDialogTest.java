/*
 * Checks the dialog that offers a choice between phone number and WeChat. Opened from the home
 * screen's entry, it has both choices with WeChat preselected, and a tap confirms by toast and
 * closes the dialog. Built with no WeChat title, it hides that button and preselects phone, and
 * cancel closes it without a toast.
 */
package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PhoneAndWeixinDialogTest {
    private MainActivity host;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // MainActivity hosts both tests: the first opens the dialog through its entry, and the
        // second shows the dialog directly on its fragment manager.
        host = Robolectric.setupActivity(MainActivity.class);
    }

    private Dialog show(PhoneAndWeixinDialog fragment) {
        fragment.show(host.getSupportFragmentManager(), "contact");
        // Runs the queued fragment transaction so that requireDialog finds the dialog, since
        // requireDialog throws if none was created.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireDialog();
    }

    @Test
    public void choosingWeChatFromTheHomeScreenIsToldAndCloses() {
        Dialog dialog = HomeScreen.tap(host, "手机号和微信");
        Button phone = dialog.findViewById(R.id.btn_phone);
        Button weixin = dialog.findViewById(R.id.btn_weixin);
        assertEquals("查看手机号", phone.getText().toString());
        assertEquals("查看微信号", weixin.getText().toString());
        assertTrue(weixin.isSelected());
        assertFalse(phone.isSelected());

        weixin.performClick();
        // The click's toast and dismissal are posted, so the looper must run before they can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选择：查看微信号", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMissingTitleHidesItsChoiceAndCancelChoosesNothing() {
        // A null second title hides the WeChat button, which leaves phone as the selected choice.
        Dialog dialog = show(PhoneAndWeixinDialog.newInstance(false, "查看手机号", null));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_weixin).getVisibility());
        assertTrue(dialog.findViewById(R.id.btn_phone).isSelected());

        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No toast for the phone choice, because cancel confirms nothing.
        assertFalse(ShadowToast.showedToast("已选择：查看手机号"));
        assertFalse(dialog.isShowing());
    }
}
