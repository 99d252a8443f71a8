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
import com.evdarex.sliao.g7.G7TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneAndWeixinDialogTest {
    private G7TestSupport.HostActivity host;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        host = Robolectric.setupActivity(G7TestSupport.HostActivity.class);
    }

    private Dialog show(PhoneAndWeixinDialog fragment) {
        fragment.show(host.getSupportFragmentManager(), "contact");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireDialog();
    }

    @Test
    public void choosingWeChatTellsTheHostAndCloses() {
        PhoneAndWeixinDialog fragment = PhoneAndWeixinDialog.newInstance(true, "查看手机号", "查看微信号");
        Dialog dialog = show(fragment);
        Button phone = dialog.findViewById(R.id.btn_phone);
        Button weixin = dialog.findViewById(R.id.btn_weixin);
        assertEquals("查看手机号", phone.getText().toString());
        assertEquals("查看微信号", weixin.getText().toString());
        assertTrue(weixin.isSelected());
        assertFalse(phone.isSelected());

        weixin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("weixin"), host.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMissingTitleHidesItsChoiceAndCancelChoosesNothing() {
        Dialog dialog = show(PhoneAndWeixinDialog.newInstance(false, "查看手机号", null));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_weixin).getVisibility());
        assertTrue(dialog.findViewById(R.id.btn_phone).isSelected());

        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.calls.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
