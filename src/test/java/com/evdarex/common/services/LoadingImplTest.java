/*
 * Checks under Robolectric that the shared LoadingImpl shows its dialog over the activity
 * currently on top, and that a hide called from another thread takes effect.
 */
package com.evdarex.common.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingImplTest {

    @Test
    public void showsOverTheTopActivityAndHidesFromAnyThread() throws Exception {
        // Initialised before the activity is built, so the utility library can see that activity
        // when it starts.
        Utils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

        LoadingImpl.getInstance().showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertSame(activity, loading.getOwnerActivity());

        // RechargeUtil hides it from a scheduler thread
        Thread worker = new Thread(() -> LoadingImpl.getInstance().hideLoading());
        worker.start();
        // join makes sure hideLoading has returned. The main looper is then drained, so any work
        // it posted to the main thread runs before the check.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }
}
