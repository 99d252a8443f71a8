/*
 * Drives PermissionApplyManagerImpl under Robolectric by clicking the explanation dialog's buttons
 * and answering the system request by hand, since no real permission prompt appears. Each test
 * checks the Boolean that the returned stream emits.
 */
package com.evdarex.common.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class PermissionApplyManagerImplTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // Built after Utils.init, which gives each test a fresh activity to host the dialog and
        // receive the permission request.
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    @Test
    public void explainsFirstThenAsksTheSystem() {
        TestObserver<Boolean> result = PermissionApplyManagerImpl.getInstance()
                .requestPermission(new PermissionApplyInfo("CAMERA", true, false)).test();
        // Idling the main looper lets the explanation dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相机权限", shadowOf(explain).getTitle().toString());
        assertEquals("拍照和视频认证需要使用相机", shadowOf(explain).getMessage().toString());
        // The positive button moves on to the system request.
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // No system prompt is shown, so the grant is set on the application shadow and the result
        // is handed to the activity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        result.assertValue(true);
    }

    @Test
    public void notNowAnswersFalseAndAsksNothingMore() {
        TestObserver<Boolean> result = PermissionApplyManagerImpl.getInstance()
                .requestPermission(new PermissionApplyInfo("STORAGE", true, false),
                        new PermissionApplyInfo("CAMERA", false, false)).test();
        shadowOf(Looper.getMainLooper()).idle();

        // The negative button on the first (storage) explanation ends the whole request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        result.assertValue(false);
        // No request reached the activity at all, so the camera entry was never asked for.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
