/*
 * Shows CameraImageSelector over a fresh AppCompatActivity and checks both choices: each click
 * closes the sheet and calls only the matching listener method.
 */
package com.tencent.qcloud.tim.uikit.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraImageSelectorTest {

    /**
     * Records listener calls in order, each followed by a space, so a call made twice would show
     * as "images images ".
     */
    private final StringBuilder chosen = new StringBuilder();

    /**
     * Builds a new activity and selector on each call; each test calls it once.
     */
    private Dialog showSelector() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        new CameraImageSelector(activity, new CameraImageSelector.CameraImageSelectorClickListener() {
            @Override
            public void onImages() {
                chosen.append("images ");
            }

            @Override
            public void onCamera() {
                chosen.append("camera ");
            }
        }).show();
        // The sheet that show() opened is taken as the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void choosePhotoClosesTheSheetAndAsksForImages() {
        Dialog sheet = showSelector();
        sheet.findViewById(R.id.choose_photo).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("images ", chosen.toString());
    }

    @Test
    public void useCameraClosesTheSheetAndAsksForTheCamera() {
        Dialog sheet = showSelector();
        sheet.findViewById(R.id.use_camera).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("camera ", chosen.toString());
    }
}
