/*
 * Runs a BaseActivity subclass that registers itself with the IPictureSelectorRegister service,
 * then drives the picker through Robolectric. The selection call starts an activity for result,
 * and the test feeds a result for that request back to the host. setUp has to init Utils and put
 * the service into CentralHub before the activity starts, because HostActivity fetches it while
 * being created. Each test subscribes with TestObserver and checks what the stream emits once
 * receiveResult has run.
 */
package com.evdarex.uikit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.common.services.PictureSelectorRegisterImpl;
import com.evdarex.core.Optional;
import com.evdarex.uikit.activity.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

/**
 * A screen registers with the picture selector before it starts, opens the picker, and
 * gets back the media the picker's activity result carries.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectionTest {

    /** A screen as the app's are: registers in initBeforeView, status-bar spacer text1. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void initBeforeView(Bundle savedInstanceState) {
            super.initBeforeView(savedInstanceState);
            CentralHub.getService(IPictureSelectorRegister.class).register(this);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected int getStatusBarId() {
            // The spacer whose height the first test compares with the status bar height.
            return android.R.id.text1;
        }
    }

    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        // Must come before setupActivity, because HostActivity.initBeforeView fetches this service
        // during creation.
        CentralHub.registerService(IPictureSelectorRegister.class, PictureSelectorRegisterImpl.getInstance());
        activity = Robolectric.setupActivity(HostActivity.class);
        // PictureSelector drops a launch within 800 ms (wall clock) of the one before
        Field lastLaunch = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastLaunch.setAccessible(true);
        lastLaunch.setLong(null, 0L);
    }

    @Test
    public void pickedImageComesBackFromTheActivityResult() {
        assertEquals(ImmersionBar.getStatusBarHeight(activity),
                activity.findViewById(android.R.id.text1).getLayoutParams().height);

        // test() subscribes at once; idle then lets any main-looper work of the launch run before
        // the started-for-result intent is read.
        TestObserver<List<LocalMedia>> picked = CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(activity).selectImage(1).test();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Nothing is emitted yet: the stream waits for the activity result.
        picked.assertNoValues();

        LocalMedia media = new LocalMedia();
        media.setPath("/sdcard/DCIM/a.jpg");
        // Passing request.intent lets Robolectric match the result to the request code the picker
        // used and deliver it to the host's onActivityResult.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        picked.assertValueCount(1);
        assertEquals("/sdcard/DCIM/a.jpg", picked.values().get(0).get(0).getPath());
    }

    @Test
    public void cancelledPickerGivesNoMedia() {
        TestObserver<Optional<LocalMedia>> picked = CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(activity).selectForAvatar().test();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with null data: the avatar stream still emits once, an empty
        // Optional, rather than staying silent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        picked.assertValueCount(1);
        assertFalse(picked.values().get(0).isPresent());
    }
}
